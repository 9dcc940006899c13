package wechat;

/**
 * Stand-in for the WeChat sign-in SDK's service: sign-in is not rebuilt, and the app holds none
 * (MainActivity.getWechatService returns null).
 */
public interface WechatService {
}
