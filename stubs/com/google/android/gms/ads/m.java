// Stand-in for the ad SDK's load error; the offline stand-in never fails a load.
package com.google.android.gms.ads;

public class m {
}
