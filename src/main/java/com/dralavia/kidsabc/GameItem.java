package com.dralavia.kidsabc;

/**
 * One game of the more-games list: its picture, its web page and its name.
 */
public class GameItem {

	private String pictureUrl;
	private String webUrl;
	private String gameName;

	public GameItem(String pictureUrl, String webUrl, String gameName) {
		this.pictureUrl = pictureUrl;
		this.webUrl = webUrl;
		this.gameName = gameName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getGameName() {
		return gameName;
	}
}
