/* Stand-in for the native device library that ZalroRo loads: the real library
 * and its network devices cannot be had here. Its devices are the lines of a
 * table file (ZNET_DEVICES, else stubs/devices.txt), one device a line, words
 * name=value; the table is read once, when the library loads. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <arpa/inet.h>

#define L 1024
#define DEV_MAX 16
#define KEY_MAX 32
#define F(t, n, ...) JNIEXPORT t JNICALL Java_zalroro_java_ZalroRo_ZN_1##n(JNIEnv *e, jobject o, ##__VA_ARGS__)

typedef struct {
    int n;
    char k[KEY_MAX][32], v[KEY_MAX][64];
} Dev;

static Dev dev[DEV_MAX];
static int ndev, res[DEV_MAX], nres, pos;
static Dev *cur;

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
    while (f && ndev < DEV_MAX && fgets(line, L, f)) {
        for (w = strtok(line, " \t\r\n"); w && *line != '#'; w = strtok(NULL, " \t\r\n"))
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
