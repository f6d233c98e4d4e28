/*
 * Plain stand-in for the Alipay SDK (a payment service that can't be reached here): the environment
 * switch the app sets. The choice is only kept; it changes nothing in PayTask.
 */
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        SANDBOX
    }

    private static volatile EnvEnum env;

    public static void setEnv(EnvEnum env) {
        EnvUtils.env = env;
    }
}
