package at.calralin.appdialog;

public final class R {

	public static final class string {

		public static final int dialog_cancel = 0x7f10007d;
		public static final int dialog_later = 0x7f10007e;
		public static final int dialog_rate = 0x7f10007f;
		public static final int dialog_update = 0x7f100080;
	}

}
