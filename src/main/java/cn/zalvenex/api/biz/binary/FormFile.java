/*
 * Immutable holder for one file part of a multipart upload: the local file whose bytes are sent,
 * the filename put in the Content-Disposition header, the form field name and the part's
 * Content-Type, all read by FormPost.post.
 */
package cn.zalvenex.api.biz.binary;

import java.io.File;

/**
 * 表单上传的文件：文件、上传时的文件名、表单字段名和内容类型
 */
public class FormFile {
	private File mFile;
	private String mFileName;
	private String mFieldName;
	private String mContentType;

	public FormFile(File file, String fileName, String fieldName, String contentType) {
		this.mFile = file;
		this.mFileName = fileName;
		this.mFieldName = fieldName;
		this.mContentType = contentType;
	}

	public File getFile() {
		return mFile;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getFieldName() {
		return mFieldName;
	}

	public String getContentType() {
		return mContentType;
	}
}
