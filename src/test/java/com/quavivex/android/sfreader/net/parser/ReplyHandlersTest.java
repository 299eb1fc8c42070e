/*
 * Feeds short XML replies through each SAX handler and checks the bean its getter returns. parse
 * sets the parser up the same way for every test and returns the handler with its own type, so
 * each test chains its getter onto the call. Each reply holds just the elements the assertions
 * read, nested the way the handler expects.
 */
package com.quavivex.android.sfreader.net.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.Channel;
import com.quavivex.android.sfreader.data.ColumnInfo;
import com.quavivex.android.sfreader.data.CommentRsp;
import com.quavivex.android.sfreader.data.MyPackProduct;
import com.quavivex.android.sfreader.data.RankInfo;
import com.quavivex.android.sfreader.data.SubscribeContent;
import com.quavivex.android.sfreader.entity.ProductPackage;
import com.quavivex.android.sfreader.net.voice.handler.WholeSitePackageHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.helpers.DefaultHandler;

/** Platform replies of each kind parsed into the beans DataProcess returns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyHandlersTest {

	/** Parsed as DataProcess.parserXml does (local names, no outside entities). */
	static <H extends DefaultHandler> H parse(H handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness gives the handlers the local name of each element.
		factory.setNamespaceAware(true);
		// External general entities are not fetched while parsing.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
		// The handler comes back typed as it was passed in, so the getter needs no cast.
		return handler;
	}

	@Test
	public void catalogueReplyGivesChannelWithCatalogs() throws Exception {
		Channel channel = parse(new CatalogListHandler(), "<Response><Channel><ChannelID>7</ChannelID>"
				+ "<ChannelName>Books</ChannelName><CatalogList><CatalogInfo><catalogID>c1</catalogID>"
				+ "<catalogName>Novels</catalogName><contenCount>12</contenCount></CatalogInfo>"
				+ "</CatalogList></Channel></Response>").getChannel();
		assertEquals("7", channel.channelID);
		assertEquals("Books", channel.channelName);
		assertEquals(1, channel.catalogList.size());
		assertEquals("c1", channel.catalogList.get(0).catalogID);
		// The reply names the element contenCount, and its text 12 arrives as the int field
		// contentCount.
		assertEquals(12, channel.catalogList.get(0).contentCount);
	}

	@Test
	public void commentReplyGivesCommentsWithSubComments() throws Exception {
		CommentRsp rsp = parse(new CommentHandler(), "<Response><GetCommentRsp>"
				+ "<totalRecordCount>2</totalRecordCount><commentList><Comment><commentID>9</commentID>"
				+ "<fromUser>ann</fromUser><content>good</content><subCommentList><subComment>"
				+ "<commentID>10</commentID><content>yes</content></subComment></subCommentList>"
				+ "</Comment></commentList></GetCommentRsp></Response>").getCommentRsp();
		// totalRecordCount is read from its element as 2, not counted from the single Comment in
		// the list.
		assertEquals(2, rsp.totalRecordCount);
		assertEquals(1, rsp.commentList.size());
		assertEquals("9", rsp.commentList.get(0).commentID);
		assertEquals("good", rsp.commentList.get(0).content);
		// commentID appears at both levels: 10 lands in the sub-comment while 9 stays on the
		// comment.
		assertEquals("10", rsp.commentList.get(0).subCommentList.get(0).commentID);
	}

	@Test
	public void rankReplyGivesRankContents() throws Exception {
		RankInfo rank = parse(new SpecifiedRankHandler(), "<Response><GetSpecifiedRankRsp>"
				+ "<totalRecordCount>30</totalRecordCount><RankContentList><RankContent>"
				+ "<contentID>b1</contentID><contentName>One</contentName><rankValue>3</rankValue>"
				+ "</RankContent></RankContentList></GetSpecifiedRankRsp></Response>").getRankInfo();
		assertEquals(30, rank.totalRecordCount);
		assertEquals("b1", rank.rankContentList.get(0).contentID);
		// The rankValue text 3 is parsed to an int.
		assertEquals(3, rank.rankContentList.get(0).rankValue);
	}

	@Test
	public void orderReplyGivesOrderStateAndResultCode() throws Exception {
		SubscribeContent order = parse(new SubscribeContentHandler(), "<Response><SubscribeContentRsp>"
				+ "<isOrdered>1</isOrdered><SSOURL>http://pay.invalid/x</SSOURL>"
				+ "</SubscribeContentRsp></Response>").getSubscribeContent();
		assertEquals("1", order.isOrdered);
		// The SSOURL element is stored as requestURL.
		assertEquals("http://pay.invalid/x", order.requestURL);

		// A resultcode of 0 reads as true, and 2015 reads as false.
		assertTrue(parse(new OrderHandler(), "<r><resultcode>0</resultcode></r>").getResultCode());
		assertFalse(parse(new OrderHandler(), "<r><resultcode>2015</resultcode></r>").getResultCode());
	}

	@Test
	public void monthlyPackReplyGivesEveryPack() throws Exception {
		ArrayList<CatalogInfo> packs = parse(new PackProductSubscriptionListHandler(), "<Response>"
				+ "<packproductInfoList><CatalogInfo><catalogID>p1</catalogID><catalogName>One</catalogName>"
				+ "</CatalogInfo><CatalogInfo><catalogID>p2</catalogID></CatalogInfo></packproductInfoList>"
				+ "</Response>").getCatalogInfoList();
		// The second CatalogInfo holds only its ID yet still becomes its own entry, so both packs
		// are listed.
		assertEquals(2, packs.size());
		assertEquals("One", packs.get(0).catalogName);
		assertEquals("p2", packs.get(1).catalogID);
	}

	@Test
	public void wholePackReplyGivesPackNameAndReadPointPrice() throws Exception {
		MyPackProduct packs = parse(new GetZhengQiPackHandler(), "<Response><GetZhengQiPackListRsp>"
				+ "<CatalogInfoList><CatalogInfo><catalogID>z1</catalogID><catalogName>All</catalogName>"
				+ "<readPointPrice>500</readPointPrice></CatalogInfo></CatalogInfoList>"
				+ "</GetZhengQiPackListRsp></Response>").getMyPackProduct();
		assertEquals("All", packs.productList.get(0).catalogName);
		// readPointPrice stays the string "500" rather than a number.
		assertEquals("500", packs.productList.get(0).readPointPrice);
	}

	@Test
	public void customCatalogReplyKeepsHeaderBeforeList() throws Exception {
		ColumnInfo columns = parse(new CustomCatalogHandler(), "<Response><GetCustomCatalogListRsp>"
				+ "<totalRecordCount>2</totalRecordCount><customState>true</customState><CatalogList>"
				+ "<CatalogInfo><catalogId>c1</catalogId><state>0</state></CatalogInfo></CatalogList>"
				+ "</GetCustomCatalogListRsp></Response>").getCatalogInfos();
		// The count and customState come before CatalogList in the reply, the count 2 is read from
		// that header, and the item uses catalogId with a lowercase d.
		assertEquals(2, columns.recordCount);
		assertEquals("0", columns.catalogInfoList.get(0).state);
	}

	@Test
	public void wholeSitePackageReplyGivesThePackageWithItsPriceAndBooks() throws Exception {
		// The root here is Result, not Response, and the record count is an attribute of Products.
		ProductPackage pkg = parse(new WholeSitePackageHandler(), "<Result><IsOrder>0</IsOrder>"
				+ "<PackageID>9</PackageID><PackageName>All</PackageName><PackagePrice>500</PackagePrice>"
				+ "<Products recordCount=\"1\"><Book><ID>b1</ID><Title>One</Title></Book></Products></Result>")
				.getProdectPackage();
		assertEquals("9", pkg.getID());
		assertEquals("500", pkg.getPrice());
		// The value 1 comes from the recordCount attribute, not from an element.
		assertEquals(1, pkg.getRecordCount());
		// The Book's ID element gives the product id.
		assertEquals("b1", pkg.getPorducts().get(0).getId());
	}
}
