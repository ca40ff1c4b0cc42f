package com.melrorio.sdk;

/** Request handler type of the login screen; the screen declares one but sends through DownloadTaskManager. */
public class FLB_Handler {
}
