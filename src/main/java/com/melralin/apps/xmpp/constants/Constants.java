package com.melralin.apps.xmpp.constants;

/**
 * <code>Constants</code> used to define project Constants
 *
 */
public class Constants {

	/** SharedPreferences name */
	public static final String PREFS = "prefs";

	/** 当前聊天对象的jid */
	public static final String CHAT_JID = "com.melralin.apps.push.ui.act.user_jid";

	/** 注册服务接口 */
	public static final String REGISTER_URL = "http://register.example/ws/register/";

	/** 验证用户服务接口 */
	public static final String VERRIFY_URL = "http://www.push-service.example/api/app/";

	/** app key name */
	public static final String APP_KEY_NAME = "app_key";

	/** account name */
	public static final String ACCOUNT_NAME = "jid";

	/** push server jid */
	public static final String SERVER_JID = "push-server@push-service.example";

	/** push server password */
	public static final String ACCOUNT_PWD = "<ACCOUNT_PASSWORD>";

	/** MESSAGE ARRIVE BROADCAST */
	public static final String MESSAGE_ARRIVE = "ANDROID_PUSH_MESSAGE_A";

	/** LAUNCH NUMBER */
	public static final String LAUNCH_NUM = "launch_num";

	/** APP label */
	public static final String APP_LABEL = "app_label";

	/** android client id */
	public static final String CLIENT_ID = "client_id";

	/** Version name key. */
	public static final String VERSION_NAME_KEY = "application_version";

	/** Package name key. */
	public static final String PACKAGE_NAME_KEY = "package_name";

	/** Save file directory */
	public static final String FILE_PATH_KEY = "file_path";

	/** Phone model */
	public static final String PHONE_MODEL_KEY = "phone_model";

	/** Android version */
	public static final String ANDROID_VERSION_KEY = "android_version";

	/** the name of the underlying board, like "goldfish" */
	public static final String BOARD_KEY = "board";

	/** the consumer-visible brand with which the product/hardware will be
	 * associated, if any. */
	public static final String BRAND_KEY = "brand";

	/** The name of the industrial design. */
	public static final String DEVICE_KEY = "device";

	/** A build ID string meant for displaying to the user. */
	public static final String DISPLAY_KEY = "display";

	/** A string that uniquely identifies this build. */
	public static final String FINGERPRINT_KEY = "fingerprint";

	/** device host */
	public static final String HOST_KEY = "host";

	/** Either a changelist number, or a label like "M4-rc20". */
	public static final String ID_KEY = "phone_id";

	/** The end-user-visible name for the end product. */
	public static final String MODEL_KEY = "model";

	/** The name of the overall product. */
	public static final String PRODUCT_KEY = "product";

	/** product tags */
	public static final String TAGS_KEY = "tags";

	/** product issue time */
	public static final String TIME_KEY = "time";

	/** device type */
	public static final String TYPE_KEY = "type";

	/** device user */
	public static final String USER_KEY = "user";

	/** TOTAL INTERNAL MEMORY */
	public static final String TOTAL_MEM_SIZE_KEY = "total_internal_memory";

	/** AVAILABLE INTERNAL MEMORY */
	public static final String AVAILABLE_MEM_SIZE_KEY = "available_internal_memory";

	/** custom data */
	public static final String CUSTOM_DATA_KEY ="custom";

}
