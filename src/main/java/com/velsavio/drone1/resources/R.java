package com.velsavio.drone1.resources;

public final class R {

	public static final class string {
		private string() { }
		public static int app_name = 0x7f130030;

	}

	private R() { }
}
