// Stand-in for the maker's push SDK (com.meizu.cloud.pushsdk): the result of switching push on or off; only a parameter type of the receiver's callbacks.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
