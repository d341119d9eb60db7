// Stand-in for the Tencent XG push SDK's XGPushClickedResult: the type of a clicked notification's
// result. No push arrives here, so the app never gets one.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
