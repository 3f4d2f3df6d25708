/*
 * Stand-in for the app's Decryptor, which the first commit does not hold. The app keeps its
 * server addresses encoded; this project decodes none of them, so the arguments are not read and
 * value is the address of the stub server on this machine (stubs/java/stubs/BackendServer.java),
 * taken from the system property "status3.server". Without that setting value stays null.
 */
package com.ralnoren.video.status3;

public class Decryptor
{
    public String value;

    public Decryptor(String partB, String partA, String key) {
        value = System.getProperty("status3.server");
    }
}
