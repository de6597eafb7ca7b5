package cn.torritra.plotwiki.domain.services.shopMail;

/**
 *  response of a picture upload:
 *  "server", "thumbnail" and "file" addresses,
 *  "success" flag and "error" message
 */
public class UploadPictruesResponse {
    private String server;
    private String thumbnail;
    private String file;
    /**
     * success starts false, so a response on which setSuccess(true) is never called reports
     * failure. error, server, thumbnail and file stay null unless set, even when success is false.
     */
    private boolean success;
    private String error;
	/**
	 * @param server the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}
	/**
	 * @param thumbnail the thumbnail to set
	 */
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	/**
	 * @param file the file to set
	 */
	public void setFile(String file) {
		this.file = file;
	}
	/**
	 * @param success the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}
	/**
	 * @param error the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}
	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}
	/**
	 * @return the thumbnail
	 */
	public String getThumbnail() {
		return thumbnail;
	}
	/**
	 * @return the file
	 */
	public String getFile() {
		return file;
	}
	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}
	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}
}
