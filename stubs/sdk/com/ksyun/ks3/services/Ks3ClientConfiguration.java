/* Stand-in for the KS3 object-storage SDK: the client's settings, the service host that bucket hosts are named under. */
package com.ksyun.ks3.services;

public class Ks3ClientConfiguration {
	/** A bucket's host is "<bucket>." + endpoint, as Ks3ClientFactory.DOMAIN_NAME names it. */
	final String endpoint = "kss.ksyun.com";

	public static Ks3ClientConfiguration getDefaultConfiguration() {
		return new Ks3ClientConfiguration();
	}
}
