/*
 * Plain holder for one media entry: its MediaStore id, original path, hidden-copy path, thumbnail,
 * type, title and MIME type. VideoHiderDialog fills it from a MediaStore cursor, and
 * PhotoDatabase.insert stores every field except id.
 */
package cn.brirovia.applock.media.photo;

import android.graphics.Bitmap;

public class PhotoItem {

	private int id;
	private String path;
	private Bitmap thumbnail;
	private int type;
	private String title;
	private String mimeType;
	private String hiderPath;

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public String getHiderPath() {
		return hiderPath;
	}

	public void setHiderPath(String hiderPath) {
		this.hiderPath = hiderPath;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
