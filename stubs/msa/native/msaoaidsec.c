/*
 * Stand-in for the MSA OAID service's native library (libmsaoaidsec.so), which DeviceCodePresent.initOaid loads
 * with System.loadLibrary("msaoaidsec") before it calls the service. The stand-in service is plain Java
 * (com.bun.miitmdid.*), so this library only has to load: it declares the JNI version it speaks and nothing else.
 * Build: gcc -shared -fPIC -o libmsaoaidsec.so msaoaidsec.c
 */
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
