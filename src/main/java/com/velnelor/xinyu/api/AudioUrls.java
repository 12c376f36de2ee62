/*
 * Audio list endpoint, appended to the API base address from BaseUrls.
 */
package com.velnelor.xinyu.api;

public class AudioUrls {
    public static String audiosUrl = BaseUrls.apiBaseUrl + "sucai_audios";
}
