package com.qualevan.java;

import com.qualevan.Misc;
import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;
import com.qualevan.generic.Ref;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.oro.text.perl.MalformedPerl5PatternException;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * Handles PERL regular expressions using the Jakarta Oro 
 * package as a library. 
 * 
 */
public class JRegExPerl implements PhpCommonConstants
{
    protected static final Logger LOG = Logger.getLogger(JRegExPerl.class.getName());
    protected static final String CVS_IDENT = "$Id: JRegExPerl.java,v 1.8 2008-10-14 08:17:34 devuser Exp $";

    public static final int PREG_PATTERN_ORDER = 1;
	public static final int PREG_SET_ORDER = 2;
	public static final int PREG_OFFSET_CAPTURE = 256;	
	public static final int PREG_SPLIT_NO_EMPTY = 1;
	public static final int PREG_SPLIT_DELIM_CAPTURE = 2;
	public static final int PREG_SPLIT_OFFSET_CAPTURE = 4;
	public static final int PREG_NO_ERROR = 0; 
	public static final int PREG_INTERNAL_ERROR = 1;
	public static final int PREG_BACKTRACK_LIMIT_ERROR = 2;
	public static final int PREG_RECURSION_LIMIT_ERROR = 3;
	public static final int PREG_BAD_UTF8_ERROR = 4;
	
    private static Pattern matchPattern;
    /**
     * Accepts an optional leading m, a non-word delimiter, the body, the same delimiter and option
     * letters. The greedy body makes the last fitting delimiter close it, so "/a/b/i" yields body
     * "a/b" and options "i".
     */
    private static final String matchExpression = "m?(\\W)(.*)\\1([imsx]*)";
    
    static {
        __compilePatterns();
    }

    protected static void __compilePatterns(){
    	Perl5Compiler compiler = new Perl5Compiler();
    	
    	try {
            // SINGLELINE_MASK lets the body span newlines inside the pattern text.
            matchPattern = compiler.compile(matchExpression, 
                    Perl5Compiler.SINGLELINE_MASK);
        } 
    	catch(MalformedPatternException e) {
        	throw new RuntimeException(e.getMessage());
		}
    }
    
    /**
     * Splits a delimited pattern into body and options and compiles it. It throws
     * MalformedPerl5PatternException when the delimiters do not fit, and returns null after
     * logging when the body does not compile.
     */
    public static Pattern compilePattern(final String regex) 
            throws MalformedPerl5PatternException {
        int len;
        String exp;
        String matchOpts;
        Perl5Matcher mMatcher;
        MatchResult res;
        String pString = regex;
        if (pString == null) {
            // A null regex becomes "//", an empty body that matches at every position.
            pString = "//";
        }
        mMatcher = new Perl5Matcher();
        // matches() needs the whole string to fit, so any text after the option letters rejects
        // the pattern.
        if (!mMatcher.matches(pString, matchPattern)) {
            throw new MalformedPerl5PatternException(
                    "Invalid expression: " + pString);
        }
        res = mMatcher.getMatch();
        exp = res.group(2);
        int Options = 0;
        matchOpts = res.group(3);
        if (matchOpts != null) {
            
            // Letters are read from the end. Order and repeats do not matter because each letter
            // only ORs in a mask.
            for(len = matchOpts.length(); len-- > 0; ) {
                switch(matchOpts.charAt(len)) {
                    case 'i':
                        Options |= Perl5Compiler.CASE_INSENSITIVE_MASK;
                        break;
                    case 'm':
                        Options |= Perl5Compiler.MULTILINE_MASK;
                        break;
                    case 's':
                        Options |= Perl5Compiler.SINGLELINE_MASK;
                        break;
                    case 'x':
                        Options |= Perl5Compiler.EXTENDED_MASK;
                        break;
                    default:
                        throw new MalformedPerl5PatternException(
                                "Invalid options: " + matchOpts);
                }
            }
        }
        try {
            return new Perl5Compiler().compile(exp, Options);
        } catch (MalformedPatternException ex) {
			/*
			 * PHP is quite lenient with invalid regular expressions
			 * so we just emit a warning in this case and treat it like
			 * no match would have happened result rather than failing
			 * hard and fast.
			 * But be aware! This can let error in the software go unnoticed.
			 */
            LOG.warn(pString, ex);
            
        }
        return null;
    }

	/*
	 * PHP: Do a regular expression match, returns 1 if pattern matches subject, 
	 * 0 if not or FALSE if an error occurred.
	 * If the optional parameter subpatterns is supplied, it is filled in with 
	 * the matches of parenthesized subpatterns in pattern. Index 0 is filled with the 
	 * matched substring of the whole pattern; index 1 is filled with the substring matched 
	 * by the first parenthesized subpattern; and so on.
	 * If only the globally matched string is needed, subpatterns should not be 
	 * supplied as this parameter makes the function a little bit slower.
	 * 
	 * If any of the patterns passed through the pattern parameter are invalid, an error of
	 * level E_WARNING will be raised to notify you and false will be returned.
	 */
	public static boolean preg_match(final String pattern, final String subject)
    {
		return preg_match(compilePattern(pattern), subject);
    }

	public static boolean preg_match(final Pattern pattern, final String subject)
    {
        // Passing null here is deliberate: the internal method then only reports whether the
        // pattern matched.
        return preg_match_internalOro(pattern, subject, null, -1, 0);
    }
    
    public static boolean preg_match(final String pattern, final String subject, 
    		final Array<Object> subpatterns)
    {
		return preg_match(compilePattern(pattern), subject, subpatterns);
    }
	
	public static boolean preg_match(final Pattern pattern, final String subject, final Array<Object> subpatterns)
	{
		if (subpatterns == null) {
			// Frame 1 is the direct caller, so the log names the calling class and line. Nothing
			// is matched and false is returned.
			final StackTraceElement exc = new Exception().getStackTrace()[1]; // get level above
			LOG.warn("NULL matches array as param in preg_match - " + exc.getClassName() + ":" + exc.getLineNumber());
			return false;
		}
		return preg_match_internalOro(pattern, subject, subpatterns, -1, 0);
	}
	
	/**
	 * 
	 * @param flags Determines the matching behavior.
	 * Possible values are: "PREG_PATTERN_ORDER - Orders results so that $matches[0] is an array 
	 * of full pattern matches, $matches[1] is an array of strings matched by the first parenthesized 
	 * subpattern, and so on."
	 * "PREG_OFFSET_CAPTURE - If this flag is passed, the corresponding substring offset will 
	 * be returned as well.
	 * 
	 * $matches = new Array();
     * $foo = preg_match("/a.*c/s", "abc\ndef", &$matches, PREG_OFFSET_CAPTURE);
     * print_r($matches);
     * print "preg_match returned $foo\n";
     * -- Output:
     * Array
     * (
     * [0] => Array
     * (
     * 	 [0] => abc
     * 	 [1] => 0
     * )
     *
	 */
	public static boolean preg_match(Pattern pattern, String subject, Array<Object> subpatterns, int flags)
	{
		if (subpatterns == null) {
			final StackTraceElement exc = new Exception().getStackTrace()[1]; // get level above
			LOG.warn("NULL matches array as param in preg_match - " + exc.getClassName() + ":" + exc.getLineNumber());
			return false;
		}
		return preg_match_internalOro(pattern, subject, subpatterns, flags, 0);
	}

	/**
	 * PHP: "Optional parameter offset may be specified to start search at the offset 
	 * specified (starting at zero). By specifying the PREG_OFFSET_CAPTURE flag (or 
	 * altering flags to PREG_OFFSET_CAPTURE), the start_offset reported may not be 
	 * where you expect, because the regex engine moves according to the actual encoding used."
	 */
	public static boolean preg_match(Pattern pattern, String subject, Array<Object> subpatterns, 
			int flags, int offset)
	{
		if (subpatterns == null) {
			final StackTraceElement exc = new Exception().getStackTrace()[1]; // get level above
			LOG.warn("NULL matches array as param in preg_match - " + exc.getClassName() + ":" + exc.getLineNumber());
			return false;
		}
		return preg_match_internalOro(pattern, subject, subpatterns, flags, offset);
	}

    public static boolean preg_match_internalOro(Pattern pattern, String subject, Array<Object> subpatterns, 
				int flags, int offset)
    {
		MatchResult res;
		// A pattern that compilePattern could not compile arrives as null and counts as no match,
		// with subpatterns emptied.
		if (pattern == null) {
			clearMatches(subpatterns);
			return false;
		}
		if (subject == null) {
			subject = "";
		}
		boolean matched;
		PatternMatcher mMatch;
	
		mMatch = new Perl5Matcher();
		PatternMatcherInput mInput = new PatternMatcherInput(subject);
	
		// The search starts at offset; match offsets still count from the start of subject.
		mInput.setCurrentOffset(offset);
		matched = mMatch.contains(mInput, pattern);
	
		if (subpatterns != null) {
			// Emptied before filling, so a miss never leaves results from an earlier call.
			clearMatches(subpatterns);
			res = mMatch.getMatch();
			if (matched) {
				for (int i = 0; i < res.groups(); i++) {
					// Skipped groups are not placed as gaps, so later groups move to lower
					// indexes.
					if (res.beginOffset(i) >= offset) {
						// Text and start index are paired only when flags equals
						// PREG_OFFSET_CAPTURE exactly. Any other value, including -1, stores plain
						// strings.
						if (flags != PREG_OFFSET_CAPTURE) {
							subpatterns.putValue(res.group(i));
						}
						else {
							subpatterns.putValue(new ArrayBuilder()
												.put(res.group(i))
												.put(res.beginOffset(i))
												.getArray());
						}
					}
				}
			}
		}
	
		return matched;
    }
 
    public static int preg_match_all(final String pattern, final String subject, 
                                     final Array<Array<Object>> subpatterns) {
        return preg_match_all(pattern, subject, subpatterns, PREG_PATTERN_ORDER, 0);
    }

    public static int preg_match_all(final String pattern, final String subject, 
            Array<Array<Object>> subpatterns, final int flags) {
    	int psFlags = flags;
    	// Without PREG_SET_ORDER the pattern-order bit is added, so 0 acts like
    	// PREG_PATTERN_ORDER. The five-argument form does not do this.
    	if (! Misc.hasFlag(psFlags, PREG_SET_ORDER))
    		psFlags |= PREG_PATTERN_ORDER;
    	
        return preg_match_all(pattern, subject, subpatterns, psFlags, 0);
    }

    /**
     * Port of the PHP function.  The offset parameter is implemented 
     * in the results returned.  However, determining the offset on subgroups
     * is *not yet* tested.
     * 
     * EXAMPLE: Array 
		(
   			[0] => Array
        		( 
            		[0] => test 
            		[1] => bob 
            		[2] => stupid 
            		[3] => joe 
            		[4] => dumb 
        		) 
 		)
     * 
     * OR with flags = PREG_SET_ORDER
     * 
     * Array (
        [0] => Array
            (
                [0] => test 
                [1] => blah blah 
                [2] => bob 
            )
        [1] => Array
            (
                [0] => stupid 
                [1] => blah yakiti 
                [2] => joe 
            )
        [2] => Array
            (
                [0] => dumb 
                [1] => blah ya know 
                [2] => hehe 
            )
        )
		
     */
    public static int preg_match_all(final String pattern, final String subject, final Array<Array<Object>> subpatterns, 
            final int flags, final int offset) {
		PatternMatcher mMatch;
		PatternMatcherInput mInput;
		MatchResult lastMatch;
    	// Fewer than 2 characters cannot hold two delimiters, so -1 is returned with subpatterns
    	// emptied.
    	if (StringUtils.isEmpty(pattern)
    			|| (pattern.length() < 2)) {
    		clearMatches(subpatterns);
    		return -1;
    	}
    	else if (pattern.length() == 2) {
    		final char leftEnd = pattern.charAt(0);
    		final char rightEnd = pattern.charAt(1);
    		if (leftEnd == rightEnd) {
        		/*
        		 * For whatever reason PHP doesn't complain
        		 * about something like '++' as pattern but
        		 * just returns NULL and doesn't raise a warning.
        		 * Hm...
        		 */
    			clearMatches(subpatterns);
    			return 0;
    		}
    	}

        int i = 0;
        String replaceSubject;
        Pattern createdPattern;
        if (subject == null)
            replaceSubject = "";
        else
            replaceSubject = subject;

        int numResults = 0;
        createdPattern = compilePattern(pattern);
        mMatch = new Perl5Matcher();
        mInput = new PatternMatcherInput(replaceSubject);
        clearMatches(subpatterns);
        // Each successful contains() moves the input past the match, so successive non-overlapping
        // matches are visited. numResults counts every match, even with null subpatterns or all
        // groups before offset.
        while (createdPattern != null && mMatch.contains(mInput, createdPattern)) {
            if (subpatterns != null) {
                lastMatch = mMatch.getMatch();
                for (i = 0; i < lastMatch.groups(); i++) {
                    if (lastMatch.beginOffset(i) >= offset) {
                        // PREG_PATTERN_ORDER is tested first, so it wins when both order bits are
                        // set. With neither bit set, the set-order branch runs and the assertion
                        // fires only when assertions are enabled.
                        if (Misc.hasFlag(flags, PREG_PATTERN_ORDER)) {
                            if (!Misc.hasFlag(flags, PREG_OFFSET_CAPTURE)) {
                                // Row i collects group i of every match. Two matches of "/(a)b/"
                                // on "abab" give row 0 = "ab","ab" and row 1 = "a","a".
                                subpatterns.getArrayValue(i).putValue(lastMatch.group(i));
                            }
                            else {
                                subpatterns.getArrayValue(i).getArrayValue(numResults).putValue(lastMatch.group(i));
                                subpatterns.getArrayValue(i).getArrayValue(numResults).putValue(lastMatch.beginOffset(i));
                            }
                        }
                        else {
                            assert Misc.hasFlag(flags, PREG_SET_ORDER) : flags;
                            if (!Misc.hasFlag(flags, PREG_OFFSET_CAPTURE)) {
                                // Row numResults collects all groups of a single match.
                                subpatterns.getArrayValue(numResults).putValue(lastMatch.group(i));
                            }
                            else {
                                subpatterns.getArrayValue(numResults).getArrayValue(i).putValue(lastMatch.group(i));
                                subpatterns.getArrayValue(numResults).getArrayValue(i).putValue(lastMatch.beginOffset(i));
                            }
                        }
                    }
                }
            }
            ++numResults;
        }

		return numResults;
    }
 
    /**
     * Accepts null so callers may omit the result array.
     */
    protected static void clearMatches(final Array<?> subpatterns){
    	if (subpatterns != null) {
    		subpatterns.clear();
    	}
    }
    

	public static String preg_replace(final String pattern, final String replacement, final String subject) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, -1, null));
    }

    public static String preg_replace(final Array<String> pattern, final String replacement, final String subject) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, -1, null));
    }

    public static String preg_replace(final String pattern, final Array<String> replacement, final String subject) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, -1, null));
    }

    public static Array<String> preg_replace(final String pattern, final String replacement, final Array<String> subject) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, -1, null);
    }
    
    public static String preg_replace(final Array<String> pattern, final Array<String> replacement, final String subject) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, -1, null));
    }
    
    public static Array<String> preg_replace(final Array<String> pattern, final Array<String> replacement, final Array<String> subject) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, -1, null);
    }
    
    public static Array<String> preg_replace(final Array<String> pattern, final String replacement, final Array<String> subject) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, -1, null);
    }
    
    public static Array<String> preg_replace(final String pattern, final Array<String> replacement, final Array<String> subject) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, -1, null);
    }

    public static String preg_replace(final String pattern, final String replacement, final String subject, final int limit) {
		return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, null));
    }    
    
    public static String preg_replace(final Array<String> pattern, final String replacement, final String subject, final int limit) {
		return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, null));
    }

    public static String preg_replace(final String pattern, final Array<String> replacement, final String subject, final int limit) {
		return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, null));
    }

    public static Array<String> preg_replace(final String pattern, final String replacement, final Array<String> subject, final int limit) {
		return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, null);
    }

    public static String preg_replace(final Array<String> pattern, final Array<String> replacement, final String subject, final int limit) {
		return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, null));
    }
    
    public static Array<String> preg_replace(final Array<String> pattern, final String replacement, final Array<String> subject, final int limit) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, null);
    }
    
    public static Array<String> preg_replace(final String pattern, final Array<String> replacement, final Array<String> subject, final int limit) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, null);
    }
    
    public static String preg_replace(final String pattern, final String replacement, final String subject, final int limit, final Ref<Integer> count) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, count));
    }

    public static String preg_replace(final Array<String> pattern, final String replacement, final String subject, final int limit, final Ref<Integer> count) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, count));
    }
    
    public static String preg_replace(final String pattern, final Array<String> replacement, final String subject, final int limit, final Ref<Integer> count) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, count));
    }
    
    public static Array<String> preg_replace(final String pattern, final String replacement, final Array<String> subject, final int limit, final Ref<Integer> count) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, count);
    }

    public static String preg_replace(final Array<String> pattern, final Array<String> replacement, final String subject, final int limit, final Ref<Integer> count) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, count));
    }

    public static Array<String> preg_replace(final Array<String> pattern, final String replacement, final Array<String> subject, final int limit, final Ref<Integer> count) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, count);
    }

    public static Array<String> preg_replace(final String pattern, final Array<String> replacement, final Array<String> subject, final int limit, final Ref<Integer> count) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, count);
    }

	/**
	 * Core function with the actual porting of the PHP preg_replace
	 * function.
	 */
	protected static Object pregReplaceInternal(Object pattern, Object replacement, Object subject, int limit, final Ref<Integer> count)
	{
		if (pattern == null) {
			pattern = "//";
		}
		if (subject == null) {
			subject = "";
		}
		// Patterns apply in turn to the running result, so a later pattern sees earlier
		// replacements. A string replacement is reused for every pattern; an array replacement is
		// looked up with the same index i.
		if (pattern instanceof Array) {
			Array<Object> patternArray = (Array<Object>) pattern;
			int total = 0;
			for (int i = 0; i < Array.count(patternArray); i++) {
				String crtPattern = VarHandling.strval(patternArray.getValueAt(i));
				String crtReplacement = VarHandling.strval(VarHandling.is_string(replacement) ? replacement : ((Array<Object>) replacement).getValue(i));
				// count is added up, so it ends up holding the total over all
				// patterns.
				subject = pregReplaceInternal(crtPattern, crtReplacement, subject, limit, count);
				if (count != null) {
					total += count.value;
				}
			}
			if (count != null) {
				count.value = total;
			}
			return subject;
		}
		else if (subject instanceof Array) {
			Array<String> results = new Array<String>();
			Array<Object> subjectArray = (Array<Object>) subject;
			int total = 0;
			for (int i = 0; i < Array.count(subjectArray); i++) {
				String crtSubject = VarHandling.strval(subjectArray.getValueAt(i));
				// Each element is turned into a string and its result appended in subject order.
				// count again holds the total over all elements.
				results.putValue(pregReplaceInternal(pattern, replacement, crtSubject, limit, count));
				if (count != null) {
					total += count.value;
				}
			}
			if (count != null) {
				count.value = total;
			}
			return results;
		}
		else if (subject instanceof String && pattern instanceof String) {
			PatternMatcher lMatcher;
			Pattern lCompiledPattern;
			StringBuffer subjectBuffer;
			PatternMatcherInput lInput;
			Perl5Substitution lSubstitution;
			int substCount;
			if (limit == -1) {
				// -1 makes Oro substitute all occurrences
				limit = -1;
			}
			lMatcher = new Perl5Matcher();
			subjectBuffer = new StringBuffer(VarHandling.strval(subject).length()); 
			lCompiledPattern = compilePattern(VarHandling.strval(pattern));
			if (lCompiledPattern == null) {
				if (count != null) {
					count.value = 0;
				}
				return VarHandling.strval(subject);
			}
			// INTERPOLATE_ALL expands $n group references in the replacement at every
			// substitution.
			lSubstitution = new Perl5Substitution(VarHandling.strval(replacement), Perl5Substitution.INTERPOLATE_ALL);
			lInput = new PatternMatcherInput(VarHandling.strval(subject));
			// Returns the number of replacements made; limit caps it, and -1 means no cap.
			substCount = Util.substitute(subjectBuffer, lMatcher, lCompiledPattern, lSubstitution, lInput, limit);
			if (count != null) {
				count.value = substCount;
			}
			return subjectBuffer.toString();
		}
		else {
            // Reached when pattern or subject is neither String nor Array, for example an Integer
            // subject.
            throw new RuntimeException("Unsupported parameter types: " + pattern + ", " + subject);
		}
	}

	/*
	 * Wrapper function, no re-usage. These are just different quick-access functions.
	 */
    public static Array<Object> preg_split(String pattern, String subject)
    {
        return preg_split(pattern, subject, -1, 0);
    }
    
    public static Array<Object> preg_split(String pattern, String subject, int limit)
    {
		return preg_split(pattern, subject, limit, 0);
    }

	/**
	 * PHP: "Splits the string by a regular expression."
	 */
	public static Array<Object> preg_split(String pattern, String subject, int limit, 
			int flags)
	{
		MatchResult currentResult = null;
		Perl5Matcher fMatcher;
		int beginOffset;
		Pattern compiledPattern;
		PatternMatcherInput pinput;
		Array<Object> results;

		if (pattern == null) {
			// An empty pattern has no delimiters, so compilePattern rejects it.
			pattern = "";
		}
		if (subject == null) {
			subject = "";
		}	
		beginOffset = 0;
		if (limit == -1) {
			// -1 means unlimited. 0 and 1 never enter the loop, so the whole subject comes back as
			// one element.
			limit = Integer.MAX_VALUE;
		}
		fMatcher = new Perl5Matcher();
		results = new Array<Object>();
		compiledPattern = compilePattern(pattern);
		pinput = new PatternMatcherInput(subject);
		/*
		 * Each non-empty piece added counts against limit; the rest
		 * of the subject is added as the last element.
		 */
		while ((limit > 1) && (compiledPattern != null)
				&& fMatcher.contains(pinput, compiledPattern)) {
            currentResult = fMatcher.getMatch();
            // Only pieces that addResult keeps reduce limit. Pattern "/,/" on "a,b,c" with limit 2
            // gives "a" and "b,c".
            if (addResult(results,
					subject.substring(beginOffset, currentResult.beginOffset(0)),
					flags, beginOffset)) {
				limit--;
			}
			if (Misc.hasFlag(flags, PREG_SPLIT_DELIM_CAPTURE)) {
				//add the non-empty captured groups of the delimiter
				//as separate elements
				final int groups = currentResult.groups();
				if (groups > 1) {
					String group;
					for(int index = 1; index < groups; ++index) {
						group = currentResult.group(index);
						if (group != null && group.length() > 0) {
							// Captured delimiter groups never count against limit. Empty or
							// unmatched groups are dropped even without PREG_SPLIT_NO_EMPTY.
							addResult(results, group, flags, currentResult.beginOffset(index));
						}
					}
				}
			}
            // The next piece starts after the delimiter, so delimiter text never appears inside a
            // piece.
            beginOffset = currentResult.endOffset(0);
		}
		// The tail is always offered, so "a,b," yields a trailing empty element unless
		// PREG_SPLIT_NO_EMPTY drops it.
		addResult(results,
                subject.substring(beginOffset, subject.length()),
                flags, beginOffset);

		return results;
	}

	/**
	 * @param results The array to which values are added
	 * @param groupString The value to add
	 * @param flags Bitset of RegEx flags, for a list see the
	 * constants for the ex: PREG_*
	 * @param offset Offset of the group within the haystack string
	 * @return true if the value was added to the array, false otherwise
	 */
	protected static boolean addResult(Array<Object> results, String groupString, 
			int flags, int offset)
	{
		// The return value drives limit counting in preg_split. Only an empty piece under
		// PREG_SPLIT_NO_EMPTY returns false.
		if (Misc.hasFlag(flags, PREG_SPLIT_NO_EMPTY)
				&& StringUtils.isEmpty(groupString)) {
			//discard elements with value empty string
			return false;
		}
		else if (Misc.hasFlag(flags, PREG_SPLIT_OFFSET_CAPTURE)) {
			// Offsets are char indexes into the Java string.
			results.putValue(new ArrayBuilder()
										.put(groupString)
										.put(offset)
										.getArray());
		}
		else {
			results.putValue(groupString);
		}
		return true;
	}
}
