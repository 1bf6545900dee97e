package com.alridex.veda.amazon;

/**
 * One signed upload URL from the school server: the URL to upload a file to, and the public URL
 * the file is read from afterwards.
 */
public class S3SignedUrlModel {
    private String signed_url;
    private String public_url;

    public String getSigned_url() {
        return signed_url;
    }

    public String getPublic_url() {
        return public_url;
    }
}
