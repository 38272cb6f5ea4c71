/*
 * Shared static fields, volatile so that uploads on other threads see what the token answer wrote.
 */
package xqd.xqd.xqd.xqf;

// The log-store url and token from the STS token answer.
public class xqe {

    public static volatile String url = "";
    public static volatile String token;
}
