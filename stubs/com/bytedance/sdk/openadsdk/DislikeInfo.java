/* Stand-in for the ad SDK's dislike reasons (see TTAdSdk): a few fixed filter words. */
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

public class DislikeInfo {
    public List<FilterWord> getFilterWords() {
        return Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复"), new FilterWord("广告太多"));
    }
}
