/*
 * Provides string helpers and builders that turn server XML into EPUB-style pieces.
 * doBookChapterInfo rebuilds a chapter HTML page from a CDATA block. tocNcx builds a toc.ncx
 * document whose navMap comes from formateCatalogue, which emits one navPoint per volume or per
 * chapter depending on bookType. XML fields are read with SimpleXmlHelper.
 */
package com.brarovan.httpsdk.util;

import java.util.List;

public class Util {

    /**
     * 空字符串转NULL
     */
    public static String EmptyToNUll(String arg) {
        return isEmpty(arg) ? null : arg;
    }

    /**
     * NULL转空字符串
     */
    public static String NUllToString(String arg) {
        return isEmpty(arg) ? "" : arg;
    }

    /**
     * 将一个字符串反转
     */
    public static String reverse(String str) {
        return new StringBuffer(str).reverse().toString();
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        // Treats null, blank text and the literal text null in any case, after trimming, as empty.
        return str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 判断字符串是否不为空
     */
    public static boolean isNotEmpty(String str) {
        // Not the inverse of isEmpty: it checks only for null and blank, so "null" counts as both
        // empty and not empty.
        return !(str == null || str.trim().length() <= 0);
    }

    /**
     * 取得章节信息
     *
     * @param chaterName
     * @param htmlMsg
     * @return 章节信息
     */
    public static String doBookChapterInfo(String chaterName, String htmlMsg) {
        // The begin index skips the 7 characters of the last [CDATA[; the end index stops two
        // characters before the last ]].
        int beginindex = htmlMsg.lastIndexOf("[CDATA[") + 7;
        int endindex = htmlMsg.lastIndexOf("]]") - 2;
        String cp = htmlMsg.substring(beginindex, endindex);
        String chatperStr = SimpleXmlHelper.getTagValue(cp, "body");
        String preStr = "";
        // Everything before the first paragraph tag, with lower case tried first, is kept as the
        // page prefix.
        if (cp.contains("<p>")) {
            preStr = cp.substring(0, cp.indexOf("<p>"));
        } else {
            preStr = cp.substring(0, cp.indexOf("<P>"));
        }
        StringBuffer sb = new StringBuffer();
        sb.append(preStr);
        // The new page is that prefix, an h1 holding chaterName, the body content, and new closing
        // body and html tags.
        sb.append("<h1>").append(chaterName).append("</h1>");
        sb.append(chatperStr).append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * 生成 toc.ncx 目录
     *
     * @param bookName  书籍名称
     * @param authro    作者名称
     * @param version   版本名称
     * @param bookType  书籍类型
     * @param catalogue 目录
     * @return toc.ncx 目录
     */
    public static String tocNcx(String bookName, String authro, String version, String bookType, String catalogue) {
        // The head meta values are fixed; only the title, author and cover text and the navMap
        // vary.
        StringBuffer buffer = new StringBuffer();
        // bookName, authro and version have XML special characters escaped before insertion.
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append("<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n")
                .append("<head>\n").append("<meta content=\"0\" name=\"dtb:maxPageNumber\"/>\n").append("<meta content=\"0\" name=\"dtb:totalPageCount\"/>\n")
                .append("<meta content=\"-1\" name=\"dtb:uid\"/>\n").append("<meta content=\"1\" name=\"dtb:depth\"/>\n").append("</head>\n")
                .append("<docTitle>\n").append("<text>" + escapeXml(bookName) + "</text>\n").append("</docTitle>\n").append("<docAuthor>\n")
                .append("<text>" + escapeXml(authro) + "</text>\n").append("</docAuthor>\n").append("<doCover>\n").append("<text>" + escapeXml(version) + "</text>\n")
                .append("</doCover>\n").append("<navMap>\n");
        buffer.append(formateCatalogue(bookType, catalogue));
        buffer.append("</navMap>\n").append("</ncx>\n");
        return buffer.toString();
    }

    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // & is replaced first so that the & inside the &lt; and &gt; just produced is not escaped
        // again; quotes are left as they are.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 生成 navPoint 目录
     *
     * @param bookType  书籍类型
     * @param catalogue 目录
     * @return navPoint 目录
     */
    private static String formateCatalogue(String bookType, String catalogue) {
        List<String> innerValue = SimpleXmlHelper.getTagDataList(catalogue, "VolumnInfo");
        String chapters = "";
        String id = "";
        String order = "";
        String chapterName = "";
        String filename = "";
        // For bookType "3", each VolumnInfo becomes one entry built from volumnID, volumnName and
        // order.
        if ("3".equals(bookType)) {
            for (String value : innerValue) {
                id = SimpleXmlHelper.getTagValue(value, "volumnID");
                chapterName = SimpleXmlHelper.getTagValue(value, "volumnName");
                order = SimpleXmlHelper.getTagValue(value, "order");
                filename = id + ".html";
                chapters += navPoint(id, order, chapterName, filename);
            }
        } else {
            // Otherwise, every ChapterInfo inside each volume becomes an entry, its name prefixed
            // with a 1-based volume label, so chapter X in the second volume reads 卷2 X.
            for (int i = 0; i < innerValue.size(); i++) {
                String volumeName = "卷" + (i + 1);
                String value = innerValue.get(i);
                List<String> list = SimpleXmlHelper.getTagDataList(value, "ChapterInfo");
                for (String chapter : list) {
                    id = SimpleXmlHelper.getTagValue(chapter, "chapterID");
                    chapterName = volumeName + " " + SimpleXmlHelper.getTagValue(chapter, "chapterName");
                    order = SimpleXmlHelper.getTagValue(chapter, "order");
                    // File names follow the id, so chapterID 12 points to 12.html.
                    filename = id + ".html";
                    chapters += navPoint(id, order, chapterName, filename);
                }
            }
        }
        return chapters;
    }

    /**
     * 拼接字符串
     *
     * @param id          id
     * @param playOrder   playOrder
     * @param chapterName 章节名称
     * @param filename    文件名称
     * @return 返回拼接结果
     */
    private static String navPoint(String id, String playOrder, String chapterName, String filename) {
        StringBuffer buffer = new StringBuffer();
        // Arguments are inserted without escaping; id 12 and order 5 give navPoint id="12"
        // playOrder="5" with content src="12.html".
        buffer.append("<navPoint id=\"" + id + "\" playOrder=\"" + playOrder + "\">\n").append("<navLabel>\n")
                .append("<text>" + chapterName + "</text>\n").append("</navLabel>\n").append("<content src=\"" + filename + "\"/>\n").append("</navPoint>\n");
        return buffer.toString();
    }

}
