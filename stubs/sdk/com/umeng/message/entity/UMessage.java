// Stand-in for the Umeng push SDK's message bean (no push server, so none arrives).
package com.umeng.message.entity;

public class UMessage {
}
