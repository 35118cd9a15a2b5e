// Stand-in for the Google Mobile Ads SDK's ad load error; the stand-in never fails a load.
package com.google.android.gms.ads;

public class LoadAdError {
}
