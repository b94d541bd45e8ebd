/*
 * Holds a process-wide visitor-mode flag; TgManager skips queuing readings for upload while it is
 * true.
 */
package com.peldadex.temperaturegun;

public class TAppConfig {
    public static boolean isVisitorModel = false;
}
