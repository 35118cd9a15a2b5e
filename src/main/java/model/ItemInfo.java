package model;

/**
 * One item of the item_properties asset folder: its name, picture, sound and text. "null" marks
 * a missing picture or text.
 */
public class ItemInfo {

	private String name;
	private String imageName;
	private String soundName;
	private String text;

	public ItemInfo(String name, String image, String sound, String text, String additionalImage,
			String additionalImage2) {
		this.name = name;
		this.imageName = image;
		this.soundName = sound;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getImageName() {
		return imageName;
	}

	public String getSoundName() {
		return soundName;
	}

	public String getText() {
		return text;
	}
}
