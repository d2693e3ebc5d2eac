// Stand-in for the Umeng social SDK's SocializeEntity (com.umeng.socialize.bean): the service's entity,
// handed to SocializeClientListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
