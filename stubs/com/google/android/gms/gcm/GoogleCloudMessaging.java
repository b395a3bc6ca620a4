// Stand-in for Google Play services' GoogleCloudMessaging (not served here): the scope name the
// InstanceID stand-in issues push tokens for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
