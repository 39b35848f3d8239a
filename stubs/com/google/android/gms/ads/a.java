// Stand-in for the ad SDK's ad error (full-screen show failure); the offline stand-in never fails a show.
package com.google.android.gms.ads;

public class a {
}
