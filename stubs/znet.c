/* Stand-in for the native library that ZalroRo loads, and for its devices: the
 * lines of the table file named by ZNET_DEVICES, else stubs/devices.txt, words
 * name=value, read once when the library loads. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>

#define L 1024
#define DEV_MAX 16
#define KEY_MAX 32
#define SOCKET_MAX 8
#define F(t, n, ...) JNIEXPORT t JNICALL Java_zalroro_java_ZalroRo_ZN_1##n(JNIEnv *e, jobject o, ##__VA_ARGS__)

typedef struct {
    int n, dir[128], lvl[128];
    char k[KEY_MAX][32], v[KEY_MAX][64];
} Dev;

static Dev dev[DEV_MAX];
static int ndev, res[DEV_MAX], nres, pos, fds[SOCKET_MAX];
static Dev *cur, *tcp;

static const char *get(Dev *d, const char *k) {
    for (int i = 0; d && i < d->n; i++)
        if (!strcmp(d->k[i], k)) return d->v[i];
    return NULL;
}

static long num(Dev *d, const char *k, long none) {
    const char *v = get(d, k);
    return v ? strtol(v, NULL, 0) : none;
}

static void set(Dev *d, const char *k, const char *v) {
    int i = 0;
    while (i < d->n && strcmp(d->k[i], k)) i++;
    if (i == KEY_MAX) return;
    if (i == d->n) d->n++;
    snprintf(d->k[i], sizeof d->k[i], "%s", k);
    snprintf(d->v[i], sizeof d->v[i], "%s", v);
}

/* a Java string into b; "" for null */
static char *str(JNIEnv *e, jstring s, char *b) {
    const char *c = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
    snprintf(b, L, "%s", c ? c : "");
    if (c) (*e)->ReleaseStringUTFChars(e, s, c);
    return b;
}

static jstring js(JNIEnv *e, const char *v) {
    return v ? (*e)->NewStringUTF(e, v) : NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *r) {
    const char *p = getenv("ZNET_DEVICES");
    FILE *f = fopen(p ? p : "stubs/devices.txt", "r");
    char line[L], *w, *eq;
    memset(fds, -1, sizeof fds);
    while (f && ndev < DEV_MAX && fgets(line, L, f)) {
        for (w = strtok(line, " \t\r\n"); w; w = strtok(NULL, " \t\r\n"))
            if ((eq = strchr(w, '='))) *eq = 0, set(&dev[ndev], w, eq + 1);
        if (dev[ndev].n) ndev++;
    }
    if (f) fclose(f);
    return JNI_VERSION_1_6;
}

/* the device at ip, or with mac: the one with that MAC in ip's subnet; -1 none, -2 malformed */
static int match(const char *mac, const char *ip) {
    struct in_addr a, b, m;
    unsigned x[6];
    if (inet_pton(AF_INET, ip, &a) != 1) return -2;
    if (mac && (strlen(mac) != 17 || sscanf(mac, "%2x-%2x-%2x-%2x-%2x-%2x", x, x + 1, x + 2, x + 3, x + 4, x + 5) != 6))
        return -2;
    for (int i = 0; i < ndev; i++) {
        const char *dip = get(&dev[i], "sz_IP"), *dmac = get(&dev[i], "sz_MAC"), *dm = get(&dev[i], "sz_SubnetMask");
        if (!dip || inet_pton(AF_INET, dip, &b) != 1) continue;
        if (!mac && !strcmp(dip, ip)) return i;
        if (mac && dmac && dm && !strcasecmp(dmac, mac) && inet_pton(AF_INET, dm, &m) == 1
                && !((a.s_addr ^ b.s_addr) & m.s_addr)) return i;
    }
    return -1;
}

/* makes the devices whose str_name starts with key the results of a new search */
static int search(const char *key) {
    nres = pos = 0;
    cur = NULL;
    for (int i = 0; i < ndev; i++) {
        const char *n = get(&dev[i], "str_name");
        if (!strncmp(n ? n : "", key, strlen(key))) res[nres++] = i;
    }
    return nres;
}

/* makes the device that match finds the one result of a new search */
static int find(const char *mac, const char *ip, jbyte type) {
    int i = match(mac, ip);
    if (i == -2 || (type != 0 && type != 1)) return -1;
    nres = pos = 0;
    cur = NULL;
    if (i >= 0) res[nres++] = i;
    return nres;
}

F(jint, SearchAll) { search(""); return 0; }

F(jint, Search, jstring key) { char b[L]; return search(str(e, key, b)) > 0; }

F(jint, GetSearchDev) {
    if (pos >= nres) return -1;
    cur = &dev[res[pos++]];
    return 0;
}

F(jstring, GetSearchDevStrIp) { return js(e, get(cur, "sz_IP")); }
F(jstring, GetSearchDevStrVer) { return js(e, get(cur, "sw_firVersion")); }
F(jstring, GetSearchDevStrMac) { return js(e, get(cur, "sz_MAC")); }
F(jbyte, GetSearchDevType) { return num(cur, "dw_devType", 0xFF); }
F(jbyte, GetSearchDevIpMode) { return num(cur, "i_IpMode", -1); }
F(jint, GetSearchDevTcpPort) { return num(cur, "w_TcpPort", -1); }

F(jint, GetDevInfoUDPbyIP, jstring ip, jbyte type) { char b[L]; return find(NULL, str(e, ip, b), type); }

F(jint, GetDevInfoUDPbyMACAndIP, jstring mac, jstring ip, jbyte type) {
    char a[L], b[L];
    return find(str(e, mac, a), str(e, ip, b), type);
}

static const char *uval;
static char mk[4][L], mv[4][L];
static int nm;

/* writes the buffered change named cmd into the device that match finds */
static int modify(const char *mac, const char *ip, const char *cmd) {
    int i = match(mac, ip), k = nm;
    while (k > 0 && strcmp(mk[k - 1], cmd)) k--;
    if (i == -2) return -1;
    if (!k) return -2;
    if (i < 0) return 0;
    set(&dev[i], mk[k - 1], mv[k - 1]);
    return 1;
}

F(jint, GetDevConfigUDP, jstring name) { char b[L]; return (uval = get(cur, str(e, name, b))) != NULL; }
F(jstring, GetDevConfigUDPVal) { return js(e, uval); }
F(jint, ResetModifyConfigUDP) { return nm = 0; }

F(jint, SetModifyConfigUDP, jstring cmd, jstring data) {
    if (nm == 4) return -4;
    str(e, cmd, mk[nm]);
    str(e, data, mv[nm++]);
    return 0;
}

F(jint, ModifyDevUDPbyIP, jstring ip, jstring cmd, jbyte type) {
    char b[L], c[L];
    return modify(NULL, str(e, ip, b), str(e, cmd, c));
}

F(jint, ModifyDevUDPbyMACAndIP, jstring mac, jstring ip, jstring cmd, jbyte type) {
    char a[L], b[L], c[L];
    return modify(str(e, mac, a), str(e, ip, b), str(e, cmd, c));
}

static const char *tval;
static int *iodir, *iolvl;

F(jint, LoginTCP, jbyte sock, jstring ip, jint port, jstring type) {
    char a[L], t[L];
    int i = match(NULL, str(e, ip, a));
    Dev *d = !strcmp(str(e, type, t), "1") ? cur : NULL;
    if ((!strcmp(t, "0") || !strcmp(t, "3")) && i >= 0 && num(&dev[i], "w_TcpPort", -1) == port) d = &dev[i];
    if (sock || !d) return -1;
    if (d == tcp) return 0;
    tcp = d;
    return 1;
}

F(jint, ExitTCP) { int in = tcp != NULL; tcp = NULL; return in; }

F(jint, GetDevConfigTCP, jstring sn) { char b[L]; return (tval = get(tcp, str(e, sn, b))) != NULL; }
F(jstring, GetDevConfigTCPVal) { return js(e, tval); }

F(jint, ModifyDevConfigTCP, jstring sn, jstring v) {
    char a[L], b[L];
    if (tcp) set(tcp, str(e, sn, a), str(e, v, b));
    return tcp != NULL;
}

F(jint, ResetDevTCP) {
    if (!tcp) return 0;
    memset(tcp->dir, 0, sizeof tcp->dir);
    memset(tcp->lvl, 0, sizeof tcp->lvl);
    tcp = NULL;
    return 1;
}

F(jint, GetAD, jint id) {
    char k[16];
    snprintf(k, sizeof k, "i_AD%d", id);
    return id >= 0 && id <= 4 ? num(tcp, k, 0) : 0;
}

F(jint, GetADADC0) { return num(tcp, "i_ADC0", 0); }
F(jint, GetADADC1) { return num(tcp, "i_ADC1", 0); }

static int pin(int p) { return p >= 0 && p < num(tcp, "i_MaxIoCount", 0) && p < 128; }

F(jint, SetIODir, jint p, jbyte v) { return pin(p) ? (tcp->dir[p] = v, 1) : 0; }
F(jint, SetIOLevel, jint p, jbyte v) { return pin(p) ? (tcp->lvl[p] = v, 1) : 0; }

F(jint, GetIO, jint p) {
    if (!pin(p)) return -1;
    iodir = &tcp->dir[p];
    iolvl = &tcp->lvl[p];
    return *iolvl;
}

F(jint, GetIODirection) { return iodir ? *iodir : -1; }
F(jint, GetIOelevel) { return iolvl ? *iolvl : -1; }

/* a socket connected to ip:port; -3 when none can be made, -5 when it does not connect */
static int dial(int type, const char *ip, int port) {
    struct sockaddr_in a = { .sin_family = AF_INET, .sin_port = htons(port) };
    int fd;
    if (inet_pton(AF_INET, ip, &a.sin_addr) != 1) return -5;
    if ((fd = socket(AF_INET, type, 0)) < 0) return -3;
    if (!connect(fd, (struct sockaddr *)&a, sizeof a)) return fd;
    close(fd);
    return -5;
}

F(jint, TCPInit, jstring ip, jint port) {
    char b[L];
    int id = 0, fd;
    while (id < SOCKET_MAX && fds[id] >= 0) id++;
    if (id == SOCKET_MAX) return -1;
    if ((fd = dial(SOCK_STREAM, str(e, ip, b), port)) < 0) return fd;
    fds[id] = fd;
    return id;
}

F(jint, TCPUninit, jint id) {
    if (id < 0 || id >= SOCKET_MAX || fds[id] < 0) return 0;
    close(fds[id]);
    fds[id] = -1;
    return 1;
}

F(jint, SendCmd, jbyte type, jstring ip, jint port, jstring cmd, jstring data, jbyte conn) {
    char a[L], c[2 * L];
    int fd = dial(type ? SOCK_DGRAM : SOCK_STREAM, str(e, ip, a), port), r = fd < 0;
    str(e, cmd, c);
    str(e, data, c + strlen(c));
    if (!r && conn == 1) r = send(fd, c, strlen(c), MSG_NOSIGNAL) < 0;
    if (fd >= 0) close(fd);
    return r;
}
