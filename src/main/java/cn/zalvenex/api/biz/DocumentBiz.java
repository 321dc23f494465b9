/*
 * Fetches the current user's documents from the web layer, turns the JSON replies into Document
 * lists, and adds or removes a document from the user's own collection. Every call first reads the
 * default organization id of App's current user and passes it to the matching DocumentWeb method,
 * so a current user must be set before any of these are used. retrieveAllDocs makes one request
 * and splits the reply into four titled groups, while the four retrieve*Docs methods each fetch
 * one category as a plain list. Parsing uses Gson, either into the private DocModel holder or,
 * through a TypeToken, straight into List<Document>.
 */
package cn.zalvenex.api.biz;

import android.content.Context;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.web.DocumentWeb;
import cn.zalvenex.model.DocGroup;
import cn.zalvenex.model.Document;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DocumentBiz extends BaseBiz {
	/**
	 * 获取全部文档
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<DocGroup> retrieveAllDocs() throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		Context context = App.getAppContext();
		// The organization scope comes from the logged-in user, not from a parameter, so changing
		// the user's default organization changes which documents every method here sees.
		int orgId = App.getCurrentUser().getDefaultOrgId();
		JsonElement element = DocumentWeb.retrieveAllDocs(orgId);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为对象 ===========
		// ======================================================
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		// Gson fills the four DocModel fields by the JSON keys named in their @SerializedName
		// annotations; a key absent from the reply leaves its field null, and that null list is
		// what reaches the DocGroup below.
		DocModel docModel = gson.fromJson(element, DocModel.class);
		// Groups are added in a fixed order (mine, private message, @me, public) whatever the key
		// order in the JSON, so code indexing the returned list by position depends on this
		// sequence; each title is a localized string resource read through the application
		// context.
		List<DocGroup> docGroups = new ArrayList<DocGroup>();
		docGroups.add(new DocGroup(context.getString(R.string.my_doc), docModel.myDocs));
		docGroups.add(new DocGroup(context.getString(R.string.personal_letter_doc), docModel.personalDocs));
		docGroups.add(new DocGroup(context.getString(R.string.at_me_doc), docModel.atmeDocs));
		docGroups.add(new DocGroup(context.getString(R.string.public_doc), docModel.publicDocs));
		return docGroups;
	}

	/**
	 * 加入我的文档
	 * 
	 * 
	 * @param docId
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static void saveToMyDoc(String docId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int orgId = App.getCurrentUser().getDefaultOrgId();
		// The reply is discarded, so a caller learns of a failure only through an exception thrown
		// out of DocumentWeb.
		DocumentWeb.saveToMyDoc(docId, orgId);
	}

	/**
	 * 取消收藏某个文档
	 * 
	 * @param docId
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static void deleteDoc(String docId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int orgId = App.getCurrentUser().getDefaultOrgId();
		// As in saveToMyDoc, the document id is sent together with the current default
		// organization id and the reply is ignored.
		DocumentWeb.deleteDoc(docId, orgId);
	}

	/**
	 * 获取我的文档
	 * 
	 * @throws ZYException
	 * @throws BizFailure
	 */
	public static List<Document> retrieveMyDocs() throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int orgId = App.getCurrentUser().getDefaultOrgId();
		JsonElement element = DocumentWeb.retrieveMyDocs(orgId);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为Model对象 ===========
		// ======================================================
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		// The anonymous TypeToken subclass keeps the generic element type at runtime, which Gson
		// needs in order to build Document objects for the list; the other three per-category
		// methods repeat this step with a different DocumentWeb call.
		return gson.fromJson(element, new TypeToken<List<Document>>() {
		}.getType());
	}

	/**
	 * 获取私信中的文件
	 * 
	 * @throws ZYException
	 * @throws BizFailure
	 */
	public static List<Document> retrievePersonalDocs() throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int orgId = App.getCurrentUser().getDefaultOrgId();
		JsonElement element = DocumentWeb.retrievePersonalDocs(orgId);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为Model对象 ===========
		// ======================================================
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		return gson.fromJson(element, new TypeToken<List<Document>>() {
		}.getType());
	}

	/**
	 * 获取@我中的文件
	 * 
	 * @throws ZYException
	 * @throws BizFailure
	 */
	public static List<Document> retrieveAtMeDocs() throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int orgId = App.getCurrentUser().getDefaultOrgId();
		JsonElement element = DocumentWeb.retrieveAtMeDocs(orgId);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为Model对象 ===========
		// ======================================================
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		return gson.fromJson(element, new TypeToken<List<Document>>() {
		}.getType());
	}

	/**
	 * 获取公共文件
	 * 
	 * @throws ZYException
	 * @throws BizFailure
	 */
	public static List<Document> retrievePublicDocs() throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int orgId = App.getCurrentUser().getDefaultOrgId();
		JsonElement element = DocumentWeb.retrievePublicDocs(orgId);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为Model对象 ===========
		// ======================================================
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		return gson.fromJson(element, new TypeToken<List<Document>>() {
		}.getType());
	}

	/**
	 * Holder that only receives the combined reply of retrieveAllDocs; each field maps one JSON
	 * key to one of the four document categories.
	 */
	private static class DocModel {
		@SerializedName("myFile")
		List<Document> myDocs;

		@SerializedName("messageFile")
		List<Document> personalDocs;

		@SerializedName("atmeFile")
		List<Document> atmeDocs;

		@SerializedName("publicFile")
		List<Document> publicDocs;
	}
}
