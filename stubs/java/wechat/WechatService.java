package wechat;

/**
 * Stand-in for the WeChat sign-in SDK's service: sign-in is not rebuilt, and the app holds none
 * (MainActivity.getWeichatService returns null).
 */
public interface WechatService {
}
