// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: the kind of service asked for.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
