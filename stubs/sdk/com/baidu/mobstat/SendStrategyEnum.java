// Stand-in for the Baidu mobile statistics SDK's SendStrategyEnum (com.baidu.mobstat): when logs are sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
