package jp.syronor.sendmail;

public final class R {

	public static final class string {
		public static final int sm_dialog_body=0x7f04004c;
		public static final int sm_dialog_title=0x7f04004d;
		public static final int sm_button_inquiry=0x7f04004e;
		public static final int sm_button_faq=0x7f04004f;
		public static final int sm_button_cancel=0x7f040050;
		public static final int sm_mail_body=0x7f040051;
		public static final int sm_faq_url=0x7f040052;
		public static final int sm_version=0x7f040053;
	}
	
}
