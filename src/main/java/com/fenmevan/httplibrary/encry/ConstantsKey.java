/*
 * Holds fixed values for the encryption code: an app identifier, a pair of one-character strings
 * and an integer offset named for Base64 handling, and client and server RSA key strings.
 * Everything is public static final, so the values are read directly and never changed at run
 * time.
 */
package com.fenmevan.httplibrary.encry;

public class ConstantsKey {
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * This and base64ReplaceValue are separate single-character strings that are meant to be used
     * together.
     */
    public static final String base64ReplaceKey= "l";
    public static final String base64ReplaceValue = "t";
    /**
     * Integer.parseInt runs once at class initialization, giving 11; because it is computed, other
     * classes read it at run time rather than inlining it.
     */
    public static final int base64Offset = Integer.parseInt("11");
    /**
     客户端生成RSA的私钥
     * */
    public static final String clientPrivateKey=
            "YOUR_CLIENT_PRIVATE_KEY";
    /**
     * Public keys are stored as single-line Base64 text with no PEM header lines.
     */
    public static final String clientPublicKey=
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAj+CGEXKSjTfp+Jk+4dY8yHgY+XgTDCw9uXTRtMKLGocHxrFAPSfwmiZwVvK2MqC77zr+QZbL5RVgq/BI3/gXb0dzgBUTor3Jex/Dk2w9JvZYRPsaC4s66SzrDgBhmzrTnOoMZWAaIKCzNmxzmw5+bix2FSpW4GVmB0aAWoeaSLBd1frZn2T1q71cMNcCF+FlhK3MFX2gc8STAwWGeqL5zbL9BoIOwkPIn0vXYn6ebX3W3+Em9rOuMDihyYsNnzP37sDVuafxudvvJloM3kWg+e1VC540b+DTejKP8mk/8ZiwYHvAmSeP1N1fUWFkvVvGywFIuGb502izXXxuve8DkwIDAQAB";

    /**
     服务端生成非对称加密的密钥对
     * */
    public static final String serverPrivateKey=
            "YOUR_SERVER_PRIVATE_KEY";
    /**
     * Same single-line Base64 form as clientPublicKey; serverPrivateKey holds the other half of
     * this pair.
     */
    public static final String serverPublicKey=
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtkPSKrUQAXNi/Wyp+4HDhEzzw903Hn3gsAkbY7aMReFyGI1GyZFgSRUOsEwVTPd7BpDXex4q+uT2baXSrLKYfFEakD6WZXZJgwUzcWZsbKviTioB1Uugxlxe5W3dLNK3geun2nq52gtPfjrjyyLnKehRLiAGSG5dpRXK/KDpJCa29kv4iWroJO+9LuiJqjetJrYd8ishQE9fhaf2orGpIvQAu9i8ltWthF1eAYtQAVja/hHDFZeZ8/ILpDcWoJyE/WnmrruMHiuvfmAaQG2jcw98ftVbGH5zsswAQbauYgpsYmhd1Kjq3qW3EF3Ia1AQtXKdxH8ArXK+AFlv3ADtJwIDAQAB";
}
