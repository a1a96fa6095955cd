/*
 * Builds four static lookup tables from characters to HTML entity strings, filled once when the
 * class is initialised. The special-chars pair holds three entries, written directly in the static
 * block. The entities pair holds those same three entities plus one entry for every code from 160
 * to 255, all added through createHtmlEntity. Each pair stores identical values twice, once keyed
 * by a one-character String and once keyed by a char, so either key type can be used for lookup.
 */
package com.qualevan.string;

import com.qualevan.array.Array;

import org.apache.log4j.Logger;

/**
 * Lookup tables mapping characters to HTML entities.
 */
public class StringsHtmlHelper {

	/**
	 * Logger for this class
	 */
	protected static final Logger LOG = Logger.getLogger(StringsHtmlHelper.class.getName());
	protected static final String CVS_IDENT = "$Id: StringsHtmlHelper.java,v 1.4 2008-10-09 14:47:43 robert Exp $";
	/**
	 * Array for html entities relations
	 */
	protected final static Array<String> HTML_ENTITIES_ARRAY = new Array<String>();
	/**
	 * Char-keyed twin of HTML_ENTITIES_ARRAY; createHtmlEntity always fills both, so the two hold
	 * the same values.
	 */
	protected final static Array<String> HTML_ENTITIES_CHAR_ARRAY = new Array<String>();
	/**
	 * Array for html special chars relations
	 */
	protected final static Array<String> HTML_SPECIALCHARS_ARRAY = new Array<String>();
	/**
	 * Char-keyed twin of HTML_SPECIALCHARS_ARRAY, holding the same three entity values.
	 */
	protected final static Array<String> HTML_SPECIALCHARS_CHAR_ARRAY = new Array<String>();

	static {
		// html special chars array
		HTML_SPECIALCHARS_ARRAY.putValue("<", "&lt;");
		HTML_SPECIALCHARS_ARRAY.putValue(">", "&gt;");
		HTML_SPECIALCHARS_ARRAY.putValue("&", "&amp;");

		// Same three entity values as the String-keyed entries above, stored under char keys; keep
		// both groups in step when adding an entry.
		HTML_SPECIALCHARS_CHAR_ARRAY.putValue((char) 60, "&lt;");
		HTML_SPECIALCHARS_CHAR_ARRAY.putValue((char) 62, "&gt;");
		HTML_SPECIALCHARS_CHAR_ARRAY.putValue((char) 38, "&amp;");

		// html entities array
		createHtmlEntity(60, "lt");
		// The entity table repeats the three special-char entries, so it is a superset of the
		// special-chars table.
		createHtmlEntity(62, "gt");
		createHtmlEntity(38, "amp");

		// Codes run without gaps from 160 to 255, one entity each; no code between 63 and 159 gets
		// an entry.
		createHtmlEntity(160, "nbsp");
		createHtmlEntity(161, "iexcl");
		createHtmlEntity(162, "cent");
		createHtmlEntity(163, "pound");
		createHtmlEntity(164, "curren");
		createHtmlEntity(165, "yen");
		createHtmlEntity(166, "brvbar");
		createHtmlEntity(167, "sect");
		createHtmlEntity(168, "uml");
		createHtmlEntity(169, "copy");
		createHtmlEntity(170, "ordf");
		createHtmlEntity(171, "laquo");
		createHtmlEntity(172, "not");
		createHtmlEntity(173, "shy");
		createHtmlEntity(174, "reg");
		createHtmlEntity(175, "macr");
		createHtmlEntity(176, "deg");
		createHtmlEntity(177, "plusmn");
		createHtmlEntity(178, "sup2");
		createHtmlEntity(179, "sup3");
		createHtmlEntity(180, "acute");
		createHtmlEntity(181, "micro");
		createHtmlEntity(182, "para");
		createHtmlEntity(183, "middot");
		createHtmlEntity(184, "cedil");
		createHtmlEntity(185, "sup1");
		createHtmlEntity(186, "ordm");
		createHtmlEntity(187, "raquo");
		createHtmlEntity(188, "frac14");
		createHtmlEntity(189, "frac12");
		createHtmlEntity(190, "frac34");
		createHtmlEntity(191, "iquest");
		createHtmlEntity(192, "Agrave");
		createHtmlEntity(193, "Aacute");
		createHtmlEntity(194, "Acirc");
		createHtmlEntity(195, "Atilde");
		createHtmlEntity(196, "Auml");
		createHtmlEntity(197, "Aring");
		createHtmlEntity(198, "AElig");
		createHtmlEntity(199, "Ccedil");
		createHtmlEntity(200, "Egrave");
		createHtmlEntity(201, "Eacute");
		createHtmlEntity(202, "Ecirc");
		createHtmlEntity(203, "Euml");
		createHtmlEntity(204, "Igrave");
		createHtmlEntity(205, "Iacute");
		createHtmlEntity(206, "Icirc");
		createHtmlEntity(207, "Iuml");
		createHtmlEntity(208, "ETH");
		createHtmlEntity(209, "Ntilde");
		createHtmlEntity(210, "Ograve");
		createHtmlEntity(211, "Oacute");
		createHtmlEntity(212, "Ocirc");
		createHtmlEntity(213, "Otilde");
		createHtmlEntity(214, "Ouml");
		createHtmlEntity(215, "times");
		createHtmlEntity(216, "Oslash");
		createHtmlEntity(217, "Ugrave");
		createHtmlEntity(218, "Uacute");
		createHtmlEntity(219, "Ucirc");
		createHtmlEntity(220, "Uuml");
		createHtmlEntity(221, "Yacute");
		createHtmlEntity(222, "THORN");
		createHtmlEntity(223, "szlig");
		createHtmlEntity(224, "agrave");
		createHtmlEntity(225, "aacute");
		createHtmlEntity(226, "acirc");
		createHtmlEntity(227, "atilde");
		createHtmlEntity(228, "auml");
		createHtmlEntity(229, "aring");
		createHtmlEntity(230, "aelig");
		createHtmlEntity(231, "ccedil");
		createHtmlEntity(232, "egrave");
		createHtmlEntity(233, "eacute");
		createHtmlEntity(234, "ecirc");
		createHtmlEntity(235, "euml");
		createHtmlEntity(236, "igrave");
		createHtmlEntity(237, "iacute");
		createHtmlEntity(238, "icirc");
		createHtmlEntity(239, "iuml");
		createHtmlEntity(240, "eth");
		createHtmlEntity(241, "ntilde");
		createHtmlEntity(242, "ograve");
		createHtmlEntity(243, "oacute");
		createHtmlEntity(244, "ocirc");
		createHtmlEntity(245, "otilde");
		createHtmlEntity(246, "ouml");
		createHtmlEntity(247, "divide");
		createHtmlEntity(248, "oslash");
		createHtmlEntity(249, "ugrave");
		createHtmlEntity(250, "uacute");
		createHtmlEntity(251, "ucirc");
		createHtmlEntity(252, "uuml");
		createHtmlEntity(253, "yacute");
		createHtmlEntity(254, "thorn");
		createHtmlEntity(255, "yuml");
	}

	/**
	 * Populates both HTML_ENTITIES_ARRAY (string keys) and HTML_ENTITIES_CHAR_ARRAY (character keys)
	 * @param ch
	 * @param entity
	 */
	private static void createHtmlEntity(int ch, String entity) {
		// This runs inside the static block, which works only because the four Array fields are
		// declared, and so initialised, above that block; moving them below it would leave them
		// null here. For example, ch 160 with "nbsp" yields a one-character String key and the
		// value "&nbsp;".
		HTML_ENTITIES_ARRAY.putValue(new String(new char[]{(char) ch}), "&" + entity + ";");

		// Each code passed here lies within 38 to 255, so the cast to char keeps its value
		// unchanged.
		HTML_ENTITIES_CHAR_ARRAY.putValue((char) ch, "&" + entity + ";");
	}
}
