// Stand-in for the Weibo SDK's share API: only a field's type in this app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
