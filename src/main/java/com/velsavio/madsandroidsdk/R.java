package com.velsavio.madsandroidsdk;

public final class R {

	public static final class bool {
		private bool() { }
		public static int isTablet = 0x7f050006;

	}

	public static final class id {
		private id() { }
		public static int banner_surface_view = 0x7f0a0079;
		public static int banner_view = 0x7f0a007a;
		public static int mrec_view = 0x7f0a03b0;

	}

	public static final class layout {
		private layout() { }
		public static int multi_process_activity = 0x7f0d018f;

	}

	private R() { }
}
