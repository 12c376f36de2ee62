/*
 * Audio share page address, built on the site base address.
 */
package com.velnelor.xinyu.api;

public class ShareUrls {
    public static String shareAudioUrl = BaseUrls.siteUrl + "share_stliaudio";
}
