package com.melveto.openoz;

public final class R {
	private R() {
		
	}
}
