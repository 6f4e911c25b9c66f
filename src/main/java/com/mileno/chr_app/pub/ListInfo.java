package com.mileno.chr_app.pub;

/**
 * Holds the fields of one video or music entry and is shared by both tables. Fields start as null,
 * and the setters store their arguments without checking them.
 */
public class ListInfo {
	private String VideoId; //视频id
	private String VideoName; //视频名字
	private String VideoThrmUrl;  //视频缩略图的Url
	private String VideoUrl; //视频URL
	private String VideoFrom; //视频来源
	private String VideoClass; //视频分类
	/**
	 * Only MyMusicDownDB stores this field, so entries read from MyMusicDB keep it null.
	 */
	private String VideoSuffixes;   //视频后缀名
	/**
	 * @return the videoClass
	 */
	public String getVideoClass() {
		return VideoClass;
	}
	/**
	 * @param videoClass the videoClass to set
	 */
	public void setVideoClass(String videoClass) {
		VideoClass = videoClass;
	}
	/**
	 * @return the videoFrom
	 */
	public String getVideoFrom() {
		return VideoFrom;
	}
	/**
	 * @param videoFrom the videoFrom to set
	 */
	public void setVideoFrom(String videoFrom) {
		VideoFrom = videoFrom;
	}
	/**
	 * @return the videoId
	 */
	public String getVideoId() {
		return VideoId;
	}
	/**
	 * @param videoId the videoId to set
	 */
	public void setVideoId(String videoId) {
		VideoId = videoId;
	}
	/**
	 * @return the videoName
	 */
	public String getVideoName() {
		return VideoName;
	}
	/**
	 * @param videoName the videoName to set
	 */
	public void setVideoName(String videoName) {
		VideoName = videoName;
	}
	/**
	 * @return the videoSuffixes
	 */
	public String getVideoSuffixes() {
		return VideoSuffixes;
	}
	/**
	 * @param videoSuffixes the videoSuffixes to set
	 */
	public void setVideoSuffixes(String videoSuffixes) {
		VideoSuffixes = videoSuffixes;
	}
	/**
	 * @return the videoThrmUrl
	 */
	public String getVideoThrmUrl() {
		return VideoThrmUrl;
	}
	/**
	 * @param videoThrmUrl the videoThrmUrl to set
	 */
	public void setVideoThrmUrl(String videoThrmUrl) {
		VideoThrmUrl = videoThrmUrl;
	}
	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl() {
		return VideoUrl;
	}
	/**
	 * @param videoUrl the videoUrl to set
	 */
	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}
	
	
	

}
