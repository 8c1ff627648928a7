package zalroro.java;

/* NetAssistantAdv通用网络调试助手DLL函数接口
 */
public class ZalroRo {

    static {
        System.load(new java.io.File("build/classes/zalroro/java", System.mapLibraryName("ZNetDllJava")).getAbsolutePath());
    }

    /* 局域网自动搜索
     *@retval 0:自动搜索结束
     */
    public native int ZN_SearchAll();

    /* 局域网自动搜索
     *@param search_key:搜索的关键字,ON:以ON开头的局域网设备
     NULL:搜索全部设备
     *@retval 0:未搜索到设备，可以调用其他带SetSearch_Dev的函数
     1:搜索到设备，可以调用GetSearchDev获取设备信息
     */
    public native int ZN_Search(String searchKey);

    /* 获取搜索到的设备信息
     *@retval 0:获取正常
     -1:未找到设备
     */
    public native int ZN_GetSearchDev();

    /* 获取设备的IP通信地址
     *@retval NULL:获取异常
     Other:IP地址
     */
    public native String ZN_GetSearchDevStrIp();

    /* 获取设备的固件版本号
     *@retval NULL:获取异常
     Other:版本号
     */
    public native String ZN_GetSearchDevStrVer();

    /* 获取设备的MAC地址
     *@retval NULL:获取异常
     Other:MAC字符串
     */
    public native String ZN_GetSearchDevStrMac();

    /* 获取设备的类型
     *@retval 0xFF:获取异常
     Other:设备类型
     */
    public native byte ZN_GetSearchDevType();

    /* 获取设备的IP模式
     *@retval -1:获取异常
     Other:IP模式
     */
    public native byte ZN_GetSearchDevIpMode();

    /* 获取设备的TCP服务端口
     *@retval -1:获取异常
     Other:TCP服务端口
     */
    public native int ZN_GetSearchDevTcpPort();

    /* 根据IP搜索设备
     *@param strIP:输入的IP字符串
     *@param searchType:搜索模式，0:仅搜索局域网，1:尝试跨网关搜索（跨网关网段）
     *@retval 0:未搜索
     1:搜索到设备，可以调用GetSearchDev获取设备信息
     -1:传入参数错误
     */
    public native int ZN_GetDevInfoUDPbyIP(String strIP, byte searchType);

    /* 获取设备的基本配置
     *@param strName:配置名称,"str_name"
     "str_sn",序列号，八位数，字符串，常用typedIndex=1
     "str_ID"，设备ID，10字节，字符串，常用typedIndex=2
     "str_url"，设备URL，24字节，字符串，常用typedIndex=3
     "dw_devType"，设备类型
     "sw_firVersion"，固件版本
     "sw_BootVer"，Boot版本
     "w_freqFactor"，频率，DDS专用
     "i_MaxIoCount"，最大IO引脚数
     "sz_MAC"，设备的MAC地址
     "sz_IP"，设备的IP地址
     "sz_SubnetMask"，设备的子网掩码
     "sz_gateway"，设备的网关地址
     "dw_DevFlag"，设备的标志F1F1F1F1，常用typedIndex=128
     *@return 0:未获取到
     1:获取正常，使用ZN_GetDevConfigUDPVal获取配置
     -1:远程命令执行错误
     -2:远程配置执行失败
     */
    public native int ZN_GetDevConfigUDP(String strName);

    /*  获取设备UDP通道配置的返回值
     *@return NULL:未获取到
     Other:配置返回值
     */
    public native String ZN_GetDevConfigUDPVal();

    /* 根据IP，MAC地址获取设备信息
     *@param strMAC:要搜索的MAC地址，12字节，AA-BB-CC-DD-EE-FF
     *@param strIP:要搜索网段的IP地址
     *@param searchType:搜索模式，0:仅搜索局域网，1:尝试跨网关搜索（跨网关网段）
     *@return 0:未搜索
     1:搜索到设备，可以调用GetSearchDev获取设备信息
     -1:传入参数有误
     */
    public native int ZN_GetDevInfoUDPbyMACAndIP(String strMAC, String strIP, byte searchType);

    /* 缓存清空
     *@return 0:或者接下来几个缓存都OK
     -1:第一个缓存失败
     -2:第二个缓存挂了
     -3:第三个缓存也坏
     -4:第四个都不能好
     */
    public native int ZN_ResetModifyConfigUDP();

    /* 修改参数设置到缓存，需要在正式执行命令前执行，最多能同时写4条指令
     *@param strCMD:配置命令,和ZN_GetDevConfigUDP中传入相同
     *@param strData:配置数据
     *@return 如果返回值为0，则再接下来的缓存内容也可以继续一直写
     -1:第一个缓存就写失败了
     -2:第二个缓存挂了
     -3:第三个缓存也死翘翘了
     -4:第四个都不能好
     */
    public native int ZN_SetModifyConfigUDP(String strCMD, String strData);

    /* 通过IP修改设备参数
     *@param strIP:IP地址
     *@param strCMD:配置命令
     *@param searchType:搜索模式，0:仅搜索局域网，1:尝试跨网关搜索（跨网关网段）
     *@return 0:无效
     1:成功
     -1:缓存清空有误
     -2:缓存赋值有误
     -3:命令执行有误
     */
    public native int ZN_ModifyDevUDPbyIP(String strIP, String strCMD, byte searchType);

    /* 根据MAC地址修改设备参数
     *@param mac:MAC地址
     *@param ip:IP地址
     *@param strCMD:配置命令，ZN_GetDevConfigUDP的STRING
     *@param searchType:搜索模式，0:仅搜索局域网，1:尝试跨网关搜索（跨网关网段）
     *@return -1:函数执行有误
     -2:命令合法性有问题
     0:未操作
     1:配置成功
     */
    public native int ZN_ModifyDevUDPbyMACAndIP(String mac, String ip, String strCMD,byte searchType);

    /* TCP登陆设备，保证每次登陆不同设备都要退出
     *@param socketType,[in]通信协议 TCP/UDP，目前仅支持TCP,0：TCP，1：UDP 
     *@param strIP,[in]通信IP地址
     *@param port,[in]端口
     *@param ServerType,[in]服务器类型，0：使用传进来的IP和端口，1：使用上一次搜索端口和号码,2:使用注册服务器地址，3：用户自己输入IP地址
     *@retval -1:登录失败
     0:不需要登陆
     1:登陆成功
     */
    public native int ZN_LoginTCP(byte socketType, String strIP, int port, String ServerType);

    /* 获取设备TCP配置参数
     *@param strSN,[in]命令SN号
     *@return  0:获取异常
     1:获取成功
     */
    public native int ZN_GetDevConfigTCP(String strSN);

    /* 获取设备TCP配置参数的返回值
     *@retval NULL:未获取到
     Other:返回值
     */
    public native String ZN_GetDevConfigTCPVal();

    /* 修改设备TCP参数
     *@param strSN,[in]命令SN号
     *@param strValue,[in]配置值
     *@retval 0:设置失败
     1:设置成功
     */
    public native int ZN_ModifyDevConfigTCP(String strSN, String strValue);

    /* TCP重启设备
     *@retval FALSE:失败
     TRUE:成功
     */
    public native int ZN_ResetDevTCP();

    /* TCP退出登录
     *@retval FALSE:失败
     TRUE:成功
     */
    public native int ZN_ExitTCP();

    /* TCP向设备发送指令，然后通过DLL的消息函数获得实时反馈，目前下发给网络的只有数据和命令码，其他硬件的配置，
     网络都默认！！一定要搞清楚自己控制的设备这里详细接收
     *@param socketType,[in]连接类型：0：TCP，1：UDP
     *@param strIP,[in]IP地址指针
     *@param port,[in]端口号
     *@param strCMD,[in]传入命令的数字,和设备通信控制指令
     *@param strData,[in]传入数据
     *@param ConnectType,[in]连接类型，0：仅仅连接，1：发送数据，其他：USER
     *@retval 0:成功打开
     1:打开失败
     */
    public native int ZN_SendCmd(byte socketType, String strIP, int port, String strCMD, String strData, byte ConnectType);

    /* ZN_TCPInit，和服务器连接,建立一个连接
     *@param strIP:[in]服务器的IP地址
     *@param port:[in]服务器的端口
     *@return 多个连接通过返回ID区分，<SOCKET_MAX:返回单个连接
     -1:trialsocket.SOCKET_MAX
     -2:WSAStartup
     -3:currentSocket == INVALID_SOCKET
     -4:setsockopt
     -5:connect
     -6:return trialsocket.SOCKET_MAX + index
     -7:return trialsocket.SOCKET_MAX + index
     *@note  目前登录了一个，那么只能登录相同的，就是说登录一个设备，就只能控制这个
     一个设备，其他有别的设备突然IP地址过来，一定更换地址，不然连接不上来
     */
    public native int ZN_TCPInit(String strIP, int port);

    /* 获取CPU内部AD值-DSTLSX201
     *@param AD_ID：0,电池电压，1,2,3，外部电压，4,CPU温度
     *@return >100:AD值
     */
    public native int ZN_GetAD(int AD_ID);

    /* 获取内部ADC0的AD值-DSTLSX200BB
     *@return >100:ADC的值
     */
    public native int ZN_GetADADC0();

    /* 获取内部ADC1的AD值-DSTLSX200BB
     *@return >100:ADC的值
     */
    public native int ZN_GetADADC1();

    /* 获取IO电平-DST9526系列
     *@param IO_NUM:[in]IO采集引脚号
     *@retval -1:invalid IO_NUM
     1,H
     0,L
     */
    public native int ZN_GetIO(int IO_NUM);

    /* 获取IO方向-DST9526系列-最多128个IO
     *@retval -1:未获取
     *@retval 0:OUT
     *@retval 1:IN
     */
    public native int ZN_GetIODirection();

    /* 获取IO电平-DST9526系列
     *@retval 0:GND
     *@retval 1:3.3V
     */
    public native int ZN_GetIOelevel();

    /* 设置IO输出-DST9526系列
     *@retval FALSE:失败
     *@retval TRUE:成功
     */
    public native int ZN_SetIODir(int iodir, byte value);

    /* 设置IO电平-DST9526系列
     *@retval FALSE:失败
     *@retval TRUE:成功
     */
    public native int ZN_SetIOLevel(int iolevel, byte value);

    /* 关闭连接
     *@retval FALSE:失败
     TRUE:成功
     */
    public native int ZN_TCPUninit(int id);
}
