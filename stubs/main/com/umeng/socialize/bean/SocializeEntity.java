// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: the entity a request answers with.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
