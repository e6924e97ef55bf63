// Stand-in for textUtilsLib's TopicModel: a #topic# that can be put in a text.
package com.shuyu.textutillib.model;

public class TopicModel {
    private String topicId;
    private String topicName;

    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getTopicName() { return topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }
}
