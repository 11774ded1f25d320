// Stand-in for the Kuaishou (快手) TurboAgent ad tracker SDK: the app's source of the device OAID.
package com.kwai.monitor.log;

public interface OAIDProxy {
	String getOAID();
}
