package app.constants;

/**
 * 应用渠道号
 */
public class ChannelId {
    // 渠道ID
    public static final String CHANNEL_ID = "0001";
}
