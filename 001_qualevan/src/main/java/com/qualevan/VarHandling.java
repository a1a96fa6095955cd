/*
 * Implements PHP's variable-handling builtins over plain Java values: type tests (is_*), scalar
 * conversions (intval, strval and the like), loose and strict comparison, and the output functions
 * echo, print, print_r, var_dump and var_export. PHP values are modelled as boxed numbers,
 * Boolean, String or Character, Array maps whose entries are Ref holders read through their value
 * field, StdClass objects, and Ref wrappers, which many methods unwrap by recursing on the held
 * value. The type predicates drive the converters and the comparison routines, and those in turn
 * call strval, intval and doubleval. Output goes either to the environment's current stream or to
 * a byte buffer, and is flushed whenever the config variable implicit_flush equals "1". serialize
 * and unserialize round-trip values through Java object serialization and Base64.
 */
package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.array.NullValue;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.generic.StdClass;
import com.qualevan.generic.WebPageInterface;
import com.qualevan.output.OutputControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Stateless holder of static functions; every member is static, so callers invoke them directly
 * without an instance.
 */
public class VarHandling implements PhpCommonConstants {

    /**
     * Receives the warnings for invalid conversions, unsupported types and I/O failures; most
     * failing calls log here and return a default instead of throwing.
     */
    protected static final Logger LOG = Logger.getLogger(VarHandling.class.getName());

    protected static final String CVS_IDENT =
            "$Id: VarHandling.java,v 1.72 2008-10-10 19:39:13 devuser Exp $";

    /**
     * One indentation unit is four spaces; TAB_n is n units precomputed, so appendTabs can append
     * a single string for depths 1 to 10.
     */
    protected static final String TAB_1_LEVEL_STRING = "    ";
    protected static final String TAB_2_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 2);
    protected static final String TAB_3_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 3);
    protected static final String TAB_4_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 4);
    protected static final String TAB_5_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 5);
    protected static final String TAB_6_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 6);
    protected static final String TAB_7_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 7);
    protected static final String TAB_8_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 8);
    protected static final String TAB_9_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 9);
    protected static final String TAB_10_LEVEL_STRING = StringUtils.repeat(TAB_1_LEVEL_STRING, 10);

    /**
     * Unwraps only one Ref level: a Ref whose value is another Ref holding an Array gives false.
     */
    public static boolean is_array(Object param) {
        if (param instanceof Array) {
            return true;
        } else if (param instanceof Ref) {
            return ((Ref<?>) param).value instanceof Array;
        }
        return false;
    }

    /**
     * Besides Boolean, the strings "true" and "false" in any case count, so is_bool("TRUE") is
     * true while is_bool("1") is false.
     */
    public static boolean is_bool(Object param) {
        if (param instanceof Boolean) {
            return true;
        } else if ((param instanceof String)
                && (((String) param).equalsIgnoreCase("true") || ((String) param)
                        .equalsIgnoreCase("false"))) {
            return true;
        }

        return false;
    }

    public static boolean is_double(Object param) {
        return is_float(param);
    }

    /**
     * Integer and Long are never floats and Float and Double always are; a String is a float only
     * if is_integer rejects it and the whole string matches the decimal pattern, so "1.5", "1e3"
     * and " .5" pass but "1.5 " fails because trailing whitespace is not allowed. Every other
     * type, such as Short or BigDecimal, gives false.
     */
    public static boolean is_float(Object param) {
        if ((param instanceof Integer) || (param instanceof Long)) {
            return false;
        } else if ((param instanceof Float) || (param instanceof Double)) {
            return true;
        } else if (param instanceof String) {
            if (is_integer(param)) {
                return false;
            }
            // Only PHP's decimal forms count: Java's "NaN", "Infinity", "1.5f" or "2d" do not.
            return ((String) param).matches("\\s*[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
        }
        return false;
    }

    public static boolean is_int(Object param) {
        return is_integer(param);
    }

    /**
     * A string counts as an integer when Integer.parseInt accepts it, so "+5" and "-5" pass but
     * digit strings beyond int range, such as "2147483648", are accepted by Float.parseFloat and
     * return false. Strings rejected by both Java parsers fall through to NumberUtils.isNumber.
     */
    public static boolean is_integer(Object param) {
        if ((param instanceof Integer) || (param instanceof Long)) {
            return true;
        } else if (param instanceof String) {
            try {
                Integer.parseInt((String) param);
                return true;
            } catch (NumberFormatException e) {
                try {
                    Float.parseFloat((String) param);
                    return false;
                } catch (NumberFormatException e1) {
                    // TODO: check if other kind of numers are supported
                    // (Douple, etc.)
                    // Java's long suffix ("12L") is no PHP number.
                    return NumberUtils.isNumber((String) param) && !StringUtils.endsWithIgnoreCase((String) param, "l");
                }
            }
        }
        return false;
    }

    public static boolean is_long(Object param) {
        return is_integer(param);
    }

    /**
     * Both Java null and the NullValue marker stand for PHP null; the other predicates and
     * converters rely on this to treat them alike.
     */
    public static boolean is_null(Object param) {
        if (param == null || param instanceof NullValue) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The union of is_integer and is_float, so numeric strings such as " 1.5" are numeric while
     * Boolean values are not.
     */
    public static boolean is_numeric(Object param) {
        if (is_integer(param) || is_real(param)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Anything non-null that is not scalar, not an Array and not a WebPageInterface is an object;
     * StdClass and byte[] both qualify, and Ref values are unwrapped recursively first.
     */
    public static boolean is_object(Object param) {
        if (is_null(param)) {
            return false;
        } else if (param instanceof Ref) {
            return is_object(((Ref<?>) param).value);
        } else if (param instanceof WebPageInterface) {
            return false;
        } else if (param instanceof Array) {
            return false;
        } else if (!is_scalar(param)) {
            return true;
        }
        return false;
    }

    /**
     * Scalars are strings and characters, Integer, Long, Float, Double and numeric strings, plus
     * Boolean; other Number types such as Short or BigDecimal are not scalar.
     */
    public static boolean is_scalar(Object param) {
        if (is_string(param) || //
                is_numeric(param) || //
                (param instanceof Boolean)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean is_real(Object param) {
        return is_float(param);
    }

    /**
     * A Character counts as a one-character PHP string here and in every method that tests
     * is_string.
     */
    public static boolean is_string(Object param) {
        if ((param instanceof String) || (param instanceof Character)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean is_resource(Object param) {
        // TODO: implement when resource management is clear.
        if ((param instanceof Integer) && ((Integer) param).intValue() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always writes to the current output stream and reports true, ignoring the "1" that the
     * three-argument form returns.
     */
    public static boolean print_r(PhpWebEnvironment phpWebEnv, Object var) {
        print_r(phpWebEnv, var, false);
        return true;
    }

    /**
     * With returnOutput the text is collected in a fresh ByteArrayOutputStream and returned;
     * otherwise it goes to the environment's current stream and the method returns "1", as PHP's
     * print_r does.
     */
    public static String print_r(PhpWebEnvironment phpWebEnv, Object var, boolean returnOutput) {
        OutputStream out;
        if (returnOutput) {
            out = new ByteArrayOutputStream();
        } else {
            out = OutputControl.getCurrentOutputStream(phpWebEnv);
        }
        String res = print_r(phpWebEnv, out, var, returnOutput, 0);
        if (returnOutput) {
            return res;
        } else {
            return "1";
        }
    }

    /**
     * Recursive worker: a scalar is written via strval, and an Array is written as "Array"
     * followed by a parenthesised block of "[key] => value" lines. Each nesting level adds eight
     * spaces of base indent, with the parenthesis at base plus four and the entries at base plus
     * eight, so a level-1 array puts "(" at 12 spaces and entries at 16. A StdClass writes a
     * header with its field count and then dumps its fields array from level 0. Null and all other
     * types write nothing.
     */
    private static String print_r(PhpWebEnvironment phpWebEnv, OutputStream out, Object var,
            boolean returnOutput, int imbricationLevel) {
        try {
            if (is_scalar(var)) {
                out.write(strval(var).getBytes());
            } else if (var instanceof Array) {
                String tabs = "";
                for (int i = 0; i < imbricationLevel; i++) {
                    tabs += TAB_2_LEVEL_STRING;
                }
                out.write("Array\n".getBytes());
                out.write((tabs + TAB_1_LEVEL_STRING + "(\n").getBytes());
                Array<?> array = (Array<?>) var;
                // Map values are Ref holders, so each entry's value field is unwrapped before
                // recursing.
                Iterator<?> it = array.getMap().keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    out.write((tabs + TAB_2_LEVEL_STRING + "[" + key + "] => ").getBytes());
                    print_r(phpWebEnv, out, array.getMap().get(key).value, returnOutput,
                            imbricationLevel + 1);
                    out.write("\n".getBytes());
                }
                out.write((tabs + TAB_1_LEVEL_STRING + ")").getBytes());

            } else if (var instanceof StdClass) {
                StdClass stdClass = (StdClass) var;
                out.write(("object(stdClass) (" + Array.count(stdClass.fields) + ") {\n")
                        .getBytes());
                // Fields are printed from level 0 whatever the current depth, so a StdClass nested
                // inside an array is not indented relative to its parent.
                print_r(phpWebEnv, out, stdClass.fields, false, 0);
                out.write('}');
            }
            // For a ByteArrayOutputStream this is all the text written so far by the whole
            // recursion, which is why the top-level call can return it as the result.
            String str = out.toString();
            if (Options.get_cfg_var(phpWebEnv, "implicit_flush").equals("1")) {
                out.flush();
            }
            return str;
        } catch (IOException err) {
            // An I/O failure is logged with the value and depth, and the method returns "" instead
            // of propagating.
            LOG.warn(var + " " + imbricationLevel + " " + returnOutput, err);
        }
        return "";
    }

    public static void echo(PhpWebEnvironment phpWebEnv, Object var) {
        OutputStream out = OutputControl.getCurrentOutputStream(phpWebEnv);
        echo(phpWebEnv, out, var);
    }

    /**
     * Null values are first turned into "" and then written as a scalar, and Booleans print as "1"
     * or "" via strval. A byte[] is recognised by its class name "[B" and written byte by byte,
     * with negative bytes shifted into 0..255 (for example -1 becomes 255), so the raw bytes reach
     * the stream unchanged. A Ref is unwrapped recursively, and an Array prints the word "Array".
     * Any other type, including StdClass, is logged and produces no output.
     */
    private static void echo(PhpWebEnvironment phpWebEnv, OutputStream out, Object var) {
        try {
            if (is_null(var)) {
                var = strval(var);
            }
            if (is_scalar(var)) {
                out.write(strval(var).getBytes());
            } else if (var.getClass().getName().equals("[B")) {
                byte[] bytes = (byte[]) var;
                for (byte crtByte : bytes) {
                    if (crtByte >= 0) {
                        out.write((char) crtByte);
                    } else {
                        out.write((char) (256 + crtByte));
                    }
                }
            } else if (var instanceof Ref) {
                echo(phpWebEnv, out, ((Ref<?>) var).value);
            } else if (var instanceof Array) {
                out.write("Array".getBytes());
            } else {
                LOG.warn("unsupported var type: " + var);
                out.write("".getBytes());
            }
            if (Options.get_cfg_var(phpWebEnv, "implicit_flush").equals("1")) {
                out.flush();
            }
        } catch (IOException err) {
            LOG.warn(var, err);
        }
    }

    /**
     * Parses the value's toString with Double.valueOf; on failure it drops the last character and
     * retries, so "123abc" shrinks through "123ab" and "123a" to "123" and yields 123.0. A string
     * with no numeric prefix shrinks to "" and yields 0. Java's parser also accepts forms such as
     * "NaN" or surrounding whitespace.
     */
    public static double doubleval(Object var) {
        if (is_null(var)) {
            return 0;
        }
        String str = var.toString();
        if (str.length() == 0) {
            return 0;
        }
        try {
            Double d = Double.valueOf(str);
            return d.doubleValue();
        } catch (NumberFormatException err) {
            // tailing for "123hghjghjg" matching 123.0
            return doubleval(str.substring(0, str.length() - 1));
        }
    }

    /**
     * Same trailing-trim algorithm as doubleval but parses with Float.valueOf, so results carry
     * float precision.
     */
    public static float floatval(Object var) {
        if (is_null(var)) {
            return 0;
        }
        String str = var.toString();
        if (str.length() == 0) {
            return 0;
        }
        try {
            Float d = Float.valueOf(str);
            return d.floatValue();
        } catch (NumberFormatException err) {
            // tailing for "123hghjghjg" matching 123.0
            return floatval(str.substring(0, str.length() - 1));
        }
    }

    /**
     * Null gives 0 and Booleans give 1 or 0. Arrays and StdClass only log a warning with a stack
     * trace and then continue through their toString. Number values are truncated by intValue, and
     * strings are parsed as Double and then truncated, so "12.9" gives 12, "-3.7" gives -3 and
     * "1e3" gives 1000. Non-numeric tails are trimmed one character at a time, so "42px" gives 42.
     * Double.intValue saturates, so "1e20" gives Integer.MAX_VALUE.
     */
    public static int intval(Object var) {

        if (is_null(var)) {
            return 0;
        }

        if (var instanceof Boolean) {
            if (((Boolean) var).booleanValue()) {
                return 1;
            } else {
                return 0;
            }
        }

        if (var instanceof Array) {
            LOG.warn("Invalid conversion", new RuntimeException(
                    "Trying to apply intval() to an array: " + var_export_internal(var)));
        }

        if (var instanceof StdClass) {
            LOG.warn("Invalid conversion", new RuntimeException(
                    "Trying to apply intval() to a StdClass: " + var_export_internal(var)));
        }

        String str = var.toString();
        if (str.length() == 0) {
            return 0;
        }

        try {
            if (var instanceof Number) {
                Number number = (Number) var;
                return number.intValue();
            } else {
                Double d = Double.valueOf(str);
                return d.intValue();
            }
        } catch (NumberFormatException err) {
            // tailing for "123hghjghjg" matching 123
            return intval(str.substring(0, str.length() - 1));
        }
    }

    /**
     * Long.valueOf accepts only plain integer text, so a fractional value is reduced by the
     * trailing trim: "12.5" fails, "12." fails, and "12" gives 12. Likewise the Double 3.0, whose
     * text is "3.0", yields 3.
     */
    public static long longval(Object var) {
        if (is_null(var)) {
            return 0;
        }
        if (var instanceof Boolean) {
            if (((Boolean) var).booleanValue()) {
                return 1;
            } else {
                return 0;
            }
        }

        String str = var.toString();
        if (str.length() == 0) {
            return 0;
        }
        try {
            Long d = Long.valueOf(str);
            return d.longValue();
        } catch (NumberFormatException err) {
            // tailing for "123hghjghjg" matching 123
            return longval(str.substring(0, str.length() - 1));
        }
    }

    /**
     * Follows PHP string conversion: null and false give "", true gives "1", an empty Array gives
     * "" and a non-empty Array gives "Array" after a warning. A StdClass is warned about here and
     * again in the generic object branch below, which returns "Object".
     */
    public static String strval(Object var) {
        if (is_null(var)) {
            return "";
        }
        if (var instanceof Boolean) {
            if (((Boolean) var).booleanValue()) {
                return "1";
            } else {
                return "";
            }
        }

        if (var instanceof Array) {
            if (Array.count(var) == 0) {
                LOG.debug("strval() applied to empty array");
                return "";
            } else {
                LOG.warn("Invalid conversion", new RuntimeException(
                        "Trying to apply strval() to an array: " + var_export_internal(var)));
                return "Array";
            }
        }

        if (var instanceof StdClass) {
            LOG.warn("Invalid conversion", new RuntimeException(
                    "Trying to apply strval() to a StdClass: " + var_export_internal(var)));
        }
        // Float goes through its own toString because widening it to double first would expose
        // binary noise: new BigDecimal(0.1f) is 0.100000001490116..., which rounds to
        // 0.10000000149012. exp is the decimal exponent of the leading digit; for 1e20 the reduced
        // value has unscaled 1 and scale -20, so exp is 1 + 20 - 1 = 20, which selects the E form,
        // and the single digit "1" is padded with "0" to give "1.0E+20". For 0.0001 exp is -4, so
        // it prints plainly, while 0.00001 gives exp -5 and prints "1.0E-5".
        if ((var instanceof Double || var instanceof Float) && Double.isFinite(((Number) var).doubleValue())) {
            // 14 significant digits without trailing zeros, as PHP prints floats: 0.1 + 0.2 gives
            // 0.3, 1.0 gives 1 and 1e20 gives 1.0E+20.
            BigDecimal b = (var instanceof Float ? new BigDecimal(var.toString()) : new BigDecimal((Double) var))
                    .round(new MathContext(14)).stripTrailingZeros();
            int exp = b.precision() - b.scale() - 1;
            if (exp >= -4 && exp < 14) {
                return b.toPlainString();
            }
            String digits = b.unscaledValue().abs() + (b.precision() == 1 ? "0" : "");
            return (b.signum() < 0 ? "-" : "") + digits.charAt(0) + "." + digits.substring(1) + "E"
                    + (exp < 0 ? "-" : "+") + java.lang.Math.abs(exp);
        }
        // Reached by Integer, Long, other Number types, and NaN or infinite doubles, which print
        // as Java's "NaN" or "Infinity".
        if (var instanceof Number) {
            return var.toString();
        }
        if (var instanceof Ref) {
            return strval(((Ref<?>) var).value);
        }
        // Null was handled at the top, so every remaining value enters this branch: strings and
        // characters pass through unchanged, and any other object is logged and rendered as
        // "Object".
        if (var instanceof Object) {
            if ((var instanceof String) || (var instanceof Character)) {
                return var.toString();
            }
            LOG.warn("Invalid conversion", new RuntimeException(
                    "Trying to apply strval() to an object: " + var));
            return "Object";
        }
        return var.toString();
    }

    /**
     * Tests run in order: null is false, then any value whose text is "" or "0" is false, which
     * covers Integer 0 and the string "0". A Boolean returns its own value, and numeric zeros such
     * as 0.0 are caught by the double comparison. An empty Array is false, and everything else is
     * true, including the strings "0.0" and "false".
     */
    public static boolean booleanval(Object var) {
        if (is_null(var)) {
            return false;
        }

        if (var.toString().length() == 0 || var.toString().equals("0")) {
            return false;
        }

        if (var instanceof Boolean) {
            return ((Boolean) var).booleanValue();
        }

        if ((var instanceof Number) && (((Number) var).doubleValue() == 0.0)) {
            return false;
        }

        if ((var instanceof Integer) && (((Integer) var).intValue() == 0)) {
            return false;
        }

        if ((var instanceof Array) && (((Array<?>) var).getMap().size() == 0)) {
            return false;
        }

        return true;
    }

    /**
     * Only Integer, Boolean, String, Float, Double and Character values are passed to the Array
     * constructor; null and every other type, including Long and Array itself, produce a new empty
     * Array.
     */
    public static Array arrayval(Object var) {
        if (is_null(var)) {
            return new Array();
        }

        if ((var instanceof Integer) || (var instanceof Boolean) || (var instanceof String)
                || (var instanceof Float) || (var instanceof Double) || (var instanceof Character)) {
            return new Array(var);
        } else {

            return new Array();
        }
    }

    /**
     * Returns PHP type names; Float is also reported as "double", a Character as "string", and any
     * other object, including Ref and StdClass, as "object".
     */
    public static String gettype(Object var) {
        if (is_null(var)) {
            return "NULL";
        } else if ((var instanceof Integer) || (var instanceof Long)) {
            return "integer";
        } else if (var instanceof Boolean) {
            return "boolean";
        } else if ((var instanceof Float) || (var instanceof Double)) {
            return "double";
        } else if ((var instanceof String) || (var instanceof Character)) {
            return "string";
        } else if (var instanceof Array) {
            return "array";
        } else {
            return "object";
        }
    }

    /**
     * A Ref is unwrapped first. Null, false, "", "0" and any Number equal to zero are empty, and
     * an Array is empty when its map has no entries. The text tests run before the Array branch,
     * so "0.0" and " " are not empty.
     */
    public static boolean empty(Object param) {
        if (param instanceof Ref) {
            return empty(((Ref<?>) param).value);
        }
        if (is_null(param) || ((param instanceof Boolean) && (Boolean) param == false)
                || param.toString().equals("") || //
                param.toString().equals("0")
                || ((param instanceof Number) && ((Number) param).doubleValue() == 0)) {
            return true;
        } else if (param instanceof Array) {
            if (((Array<?>) param).getMap().size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike empty, a Ref is not unwrapped, so a Ref counts as set whatever it holds.
     */
    public static boolean isset(Object param) {
        if (param instanceof NullValue) {
            return false;
        } else if (param != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses Java object serialization rather than PHP's serialize format: the object graph is
     * written, then Base64-encoded into text. The value and everything it references must be
     * Serializable; any failure is logged and "" is returned.
     */
    public static String serialize(Object var) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(var);
            objectStream.flush();
            byte[] b = Base64.encodeBase64(byteStream.toByteArray());
            return Misc.getStringFromBytes(b);
        } catch (Exception err) {
            LOG.warn(var, err);
        }
        return "";
    }

    /**
     * Defaults to logging failures; callers that probe arbitrary strings can use the two-argument
     * form to stay quiet.
     */
    public static Object unserialize(String var) {
        return unserialize(var, true);
    }

    /**
     * Any failure, whether the decoded bytes do not form a serialization stream or the filter
     * rejects a class, returns null. Because a serialized null also decodes to null, a null result
     * does not by itself signal an error.
     */
    public static Object unserialize(String var, boolean showError) {
        try {
            byte[] decodedBase64 = Base64.decodeBase64(Misc.getAsByteArray(var));
            ByteArrayInputStream byteStream = new ByteArrayInputStream(decodedBase64);
            ObjectInputStream objectStream = new ObjectInputStream(byteStream);
            // Only the values serialize writes are read back: the runtime's classes and JDK values.
            objectStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "java.lang.*;java.util.*;java.math.*;com.qualevan.**;!*"));
            return objectStream.readObject();
        } catch (Exception err) {
            if (showError) {
                LOG.warn("Error unserializing string: '" + var + "'", err);
            }
        }
        return null;
    }

    /**
     * Dumps each argument in turn at nesting level 0 to the environment's current output stream.
     */
    public static void var_dump(PhpWebEnvironment phpWebEnv, Object... vars) {
        OutputStream out = OutputControl.getCurrentOutputStream(phpWebEnv);
        var_dump(phpWebEnv, out, 0, vars);
    }

    /**
     * Indentation is four spaces per level. Strings print as string(n) "text", where n is the Java
     * char count rather than a byte count, and because is_string is tested first a numeric string
     * still dumps as a string. Booleans print bool(true) or bool(false), and numbers print
     * int(...) or float(...) with the value formatted by strval. Arrays print a header with their
     * size, then each key and its value one level deeper, then a closing brace indented by two
     * spaces. StdClass and other objects produce no output.
     */
    private static void var_dump(PhpWebEnvironment phpWebEnv, OutputStream out,
            int imbricationLevel, Object... vars) {
        try {
            for (int i = 0; i < vars.length; i++) {
                Object var = vars[i];
                String tabs = "";
                for (int j = 0; j < imbricationLevel; j++) {
                    tabs += TAB_1_LEVEL_STRING;
                }
                if (is_scalar(var)) {
                    if (is_string(var)) {
                        out.write((tabs + "string(" + var.toString().length() + ") \""
                                + var.toString() + "\"\n").getBytes());
                    } else if (var instanceof Boolean) {
                        out.write((tabs + "bool(" + var + ")\n").getBytes());
                    } else {
                        out.write((tabs + (is_float(var) ? "float(" : "int(") + strval(var) + ")\n").getBytes());
                    }
                } else if (is_null(var)) {
                    out.write((tabs + "NULL\n").getBytes());
                } else if (var instanceof Array) {
                    Array<?> array = (Array<?>) var;
                    out.write((tabs + "array(" + array.getMap().size() + ") {\n").getBytes());
                    Iterator<?> it = array.getMap().keySet().iterator();
                    while (it.hasNext()) {
                        Object key = it.next();
                        // Keys are quoted only when they are strings that do not look like
                        // integers, so the key "5" prints as [5] just like the integer key 5.
                        out.write((tabs + TAB_1_LEVEL_STRING //
                                + "[" + (is_string(key) && !is_integer(key) ? "\"" : "") + key //
                                + (is_string(key) && !is_integer(key) ? "\"" : "") + "]=>\n")
                                .getBytes());
                        var_dump(phpWebEnv, out, imbricationLevel + 1, new Object[] {array.getMap().get(key).value});
                    }
                    out.write((tabs + "  }\n").getBytes());
                }
                if (Options.get_cfg_var(phpWebEnv, "implicit_flush").equals("1")) {
                    out.flush();
                }
            }
        } catch (IOException err) {
            LOG.warn(ArrayUtils.toString(vars), err);
        }
    }

    public static boolean var_export(PhpWebEnvironment phpWebEnv, Object var) {
        var_export(phpWebEnv, var, false);
        return true;
    }

    /**
     * With returnOutput the export is collected and returned; otherwise it is written to the
     * current stream and "1" is returned, matching the print_r wrapper.
     */
    public static String var_export(PhpWebEnvironment phpWebEnv, Object var, boolean returnOutput) {
        OutputStream out;
        if (returnOutput) {
            out = new ByteArrayOutputStream();
        } else {
            out = OutputControl.getCurrentOutputStream(phpWebEnv);
        }
        String res = var_export(phpWebEnv, out, var, returnOutput, 0);
        if (returnOutput) {
            return res;
        } else {
            return "1";
        }
    }

    /**
     * String values are single-quoted with backslashes doubled before quotes are escaped;
     * reversing the order would double the backslash inserted for each quote. For example it's
     * becomes 'it\'s' and a\b becomes 'a\\b'. Numbers are formatted through strval so floats match
     * PHP's text, and Booleans print true or false. A nested array starts on a new line after the
     * arrow, every entry including the last ends with ",\n", and the closing parenthesis sits at
     * the array's own indent.
     */
    private static String var_export(PhpWebEnvironment phpWebEnv, OutputStream out, Object var,
            boolean returnOutput, int imbricationLevel) {
        try {
            if (is_scalar(var)) {
                out.write((is_string(var) ? "'" + var.toString().replace("\\", "\\\\").replace("'", "\\'") + "'"
                        : var instanceof Number ? strval(var) : var.toString()).getBytes());
            } else if (is_null(var)) {
                out.write("NULL".getBytes());
            } else if (var instanceof Array) {
                String tabs = "";
                for (int i = 0; i < imbricationLevel; i++) {
                    tabs += TAB_1_LEVEL_STRING;
                }
                if (imbricationLevel > 0) {
                    out.write("\n".getBytes());
                }
                out.write((tabs + "array (\n").getBytes());
                Array<?> array = (Array<?>) var;
                Iterator<?> it = array.getMap().keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    out.write((tabs + TAB_1_LEVEL_STRING //
                            + (is_string(key) && !is_integer(key) ? "'" : "") + key.toString().replace("\\", "\\\\").replace("'", "\\'") //
                            + (is_string(key) && !is_integer(key) ? "'" : "") + " => ").getBytes());
                    var_export(phpWebEnv, out, array.getMap().get(key).value, returnOutput,
                            imbricationLevel + 1);
                    out.write(",\n".getBytes());
                }
                out.write((tabs + ")").getBytes());
            } else if (var instanceof StdClass) {
                StdClass stdClass = (StdClass) var;
                out.write(("object(stdClass) (" + Array.count(stdClass.fields) + ") {\n")
                        .getBytes());
                // StdClass fields are exported from level 0, so they are not indented relative to
                // an enclosing array.
                var_export(phpWebEnv, out, stdClass.fields, false, 0);
                out.write("}".getBytes());
            }
            String str = out.toString();
            if (Options.get_cfg_var(phpWebEnv, "implicit_flush").equals("1")) {
                out.flush();
            }
            return str;
        } catch (IOException err) {
            LOG.warn(var + " " + returnOutput + " " + imbricationLevel, err);
        }
        return "";
    }

    /**
     * Starts each builder with a capacity of 1024 characters so that typical exports avoid early
     * regrowth.
     */
    public static StringBuilder createDefaultStrBuilder() {
        // TODO implement a more complex algorithm for StringBuilder creation (method acquire from a pool in function of
        // the object which should be serialized)
        return new StringBuilder(1024);
    }

    public static String var_export_internal(Object var) {
        // default for stringEscape is true
        return var_export_internal(var, true);
    }

    /**
     * Always starts from a fresh builder at depth 0, so the returned string contains only this
     * value's export.
     */
    public static String var_export_internal(Object var, boolean stringEscape) {
        return var_export_internal(createDefaultStrBuilder(), var, true, 0, stringEscape);
    }

    /**
     * Appends to the caller's builder and returns its entire content, including anything the
     * builder already held.
     */
    public static String var_export_internal(StringBuilder writer, Object var, boolean returnOutput,
            int imbricationLevel, boolean stringEscape) {
        var_export_internalRecursive(writer, var, returnOutput, imbricationLevel, stringEscape);
        return writer.toString();
    }

    /**
     * Differs from var_export: strings are wrapped in double quotes and escaped through
     * escapePhpString only when stringEscape is set, while numbers and Booleans use plain
     * toString, so 1.0 prints as "1.0". Entries are separated by ",\n" with no trailing comma, and
     * the closing parenthesis is indented one unit deeper than the array header. strictEqual
     * compares these strings, so any change to the format changes array equality.
     */
    protected static void var_export_internalRecursive(StringBuilder writer, Object var,
            boolean returnOutput, int imbricationLevel, boolean stringEscape) {
        if (is_null(var)) {
            writer.append("NULL");
        } else if (is_scalar(var)) {
            writer.append(is_string(var) ? "\"" : "");
            if (stringEscape) {
                writer.append(escapePhpString(var.toString()));
            } else {
                writer.append(var.toString());
            }
            writer.append(is_string(var) ? "\"" : "");
        } else if (var instanceof Array) {
            if (imbricationLevel > 0) {
                writer.append('\n');
            }
            appendTabs(imbricationLevel, writer);
            writer.append("array (\n");

            Array<?> array = (Array<?>) var;
            Iterator<?> it = array.getMap().keySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                if (i > 0) {
                    writer.append(",\n");
                }
                Object key = it.next();
                appendTabs(imbricationLevel, writer);
                writer.append(TAB_1_LEVEL_STRING);
                writer.append(is_string(key) && !is_integer(key) ? "'" : "");
                // Keys get only quote and backslash escaping rather than escapePhpString; with
                // stringEscape off the key object is appended as is.
                writer.append(stringEscape ? key.toString().replace("\\", "\\\\").replace("'", "\\'") : key);
                writer.append(is_string(key) && !is_integer(key) ? "'" : "");
                writer.append(" => ");
                var_export_internalRecursive(writer, array.getMap().get(key).value, returnOutput,
                        imbricationLevel + 1, stringEscape);
                i++;
            }
            appendTabs(imbricationLevel, writer);
            writer.append(TAB_1_LEVEL_STRING + ")");
        } else if (var instanceof StdClass) {
            StdClass stdClass = (StdClass) var;
            writer.append("object(stdClass) (" + Array.count(stdClass.fields) + ") {\n");
            var_export_internalRecursive(writer, stdClass.fields, false, 0, stringEscape);
            writer.append('}');
        }
    }

    /**
     * Appends four spaces per level: levels 1 to 10 use the precomputed strings and deeper levels
     * append one unit per level in a loop. A negative level appends nothing.
     */
    protected static void appendTabs(int imbricationLevel, StringBuilder content) {
        switch (imbricationLevel) {
        case 0:
            return;
        case 1:
            content.append(TAB_1_LEVEL_STRING);
            return;
        case 2:
            content.append(TAB_2_LEVEL_STRING);
            return;
        case 3:
            content.append(TAB_3_LEVEL_STRING);
            return;
        case 4:
            content.append(TAB_4_LEVEL_STRING);
            return;
        case 5:
            content.append(TAB_5_LEVEL_STRING);
            return;
        case 6:
            content.append(TAB_6_LEVEL_STRING);
            return;
        case 7:
            content.append(TAB_7_LEVEL_STRING);
            return;
        case 8:
            content.append(TAB_8_LEVEL_STRING);
            return;
        case 9:
            content.append(TAB_9_LEVEL_STRING);
            return;
        case 10:
            content.append(TAB_10_LEVEL_STRING);
            return;
        default:
            for (int i = 0; i < imbricationLevel; i++) {
                content.append(TAB_1_LEVEL_STRING);
            }
            return;
        }
    }

    /**
     * Kept as a protected hook so that string escaping for exports has a single place to change;
     * it currently delegates to Misc.getPhpString.
     */
    protected static String escapePhpString(String string) {
        return Misc.getPhpString(string);
    }

    /**
     * Loose (==) comparison. Two null-like values are equal, and when both sides are non-null any
     * Ref is unwrapped. Rules are then chosen by the type and value of obj1: the falsy cases null,
     * true, false, integer zero, empty Array, "" and "0" first, then general strings, integers,
     * floats and arrays. Any other type falls back to strictEqual.
     */
    public static boolean equal(Object obj1, Object obj2) {
        if (is_null(obj1) && is_null(obj2)) {
            return true;
        }
        // references are compared by their values
        if (!is_null(obj1) && !is_null(obj2)) {
            if ((obj1 instanceof Ref<?>) && (obj2 instanceof Ref<?>)) {
                return equal(((Ref<?>) obj1).value, ((Ref<?>) obj2).value);
            } else if (obj1 instanceof Ref<?>) {
                return equal(((Ref<?>) obj1).value, obj2);
            } else if (obj2 instanceof Ref<?>) {
                return equal(obj1, ((Ref<?>) obj2).value);
            }
        }

        // Null loosely equals false, integer zero, an empty Array or an empty string; the string
        // "0" is not included, so equal(null, "0") is false.
        if (is_null(obj1)) {
            if ((obj2 instanceof Boolean && !(Boolean) obj2) || //
                    ((obj2 instanceof Integer || obj2 instanceof Long)
                            && ((Number) obj2).intValue() == 0) || //
                    (obj2 instanceof Array && ((Array<?>) obj2).getMap().size() == 0) || //
                    (obj2 instanceof String && ((String) obj2).length() == 0)) {
                return true;
            }
            return false;
        } else if (obj1 instanceof Boolean && (Boolean) obj1 == true) {
            if (is_null(obj2)) {
                return false;
            }
            if ((obj2 instanceof Boolean && (Boolean) obj2) || //
                    ((obj2 instanceof Integer || obj2 instanceof Long)
                            && ((Number) obj2).intValue() != 0) || //
                    (obj2 instanceof String && !((String) obj2).equals("0") && !((String) obj2)
                            .equals(""))) {
                return true;
            }
            return false;
        } else if (obj1 instanceof Boolean && (Boolean) obj1 == false) {
            if (is_null(obj2) || ((obj2 instanceof Boolean && !(Boolean) obj2) || //
                    ((obj2 instanceof Integer || obj2 instanceof Long) && ((Number) obj2)
                            .intValue() == 0) || //
                    (obj2 instanceof String && ((String) obj2).equals("0")) || //
                    (obj2 instanceof Array && ((Array<?>) obj2).getMap().size() == 0) || //
                    (obj2 instanceof String && ((String) obj2).length() == 0))) {
                return true;
            }
            return false;
        } else if (((obj1 instanceof Integer) || (obj1 instanceof Long))
                && ((Number) obj1).intValue() == 0) {
            if (is_null(obj2) || ((obj2 instanceof Boolean && !(Boolean) obj2) || //
                    ((obj2 instanceof Integer || obj2 instanceof Long) && ((Number) obj2)
                            .intValue() == 0) || //
                    (obj2 instanceof String && intval(obj2) == 0) || //
                    (obj2 instanceof String && ((String) obj2).length() == 0))) {
                return true;
            }
            return false;
        } else if (obj1 instanceof Array && ((Array<?>) obj1).getMap().size() == 0) {
            if (is_null(obj2) || ((obj2 instanceof Boolean && !(Boolean) obj2) || //
                    (obj2 instanceof Array && ((Array<?>) obj2).getMap().size() == 0))) {
                return true;
            }
            return false;
        } else if (obj1 instanceof String && ((String) obj1).length() == 0) {
            if (is_null(obj2) || ((obj2 instanceof Boolean && !(Boolean) obj2) || //
                    ((obj2 instanceof Integer || obj2 instanceof Long) && ((Number) obj2)
                            .intValue() == 0) || //
                    (obj2 instanceof String && strval(obj2).equals(strval(obj1))))) {
                return true;
            }
            return false;
        } else if (obj1 instanceof String && ((String) obj1).equals("0")) {
            if (is_null(obj2)) {
                return false;
            }
            if ((obj2 instanceof Boolean && !(Boolean) obj2) || //
                    ((obj2 instanceof Integer || obj2 instanceof Long) && ((Number) obj2)
                            .intValue() == 0) || //
                    (obj2 instanceof String && strval(obj2).equals(strval(obj1)))) {
                return true;
            }
            return false;
        } else if ((obj1 instanceof String) || (obj1 instanceof Character)) {
            if (is_null(obj2) || (is_array(obj2) || is_object(obj2))) {
                return false;
            }
            if (obj1.toString().equals(strval(obj2))) {
                return true;
            }
            if ((obj2 instanceof Boolean && (Boolean) obj2) || //
                    ((obj2 instanceof Integer || obj2 instanceof Long) && ((Number) obj2)
                            .intValue() == intval(obj1)) || //
                    ((obj2 instanceof String || obj2 instanceof Character) && obj2.toString()
                            .equals(obj1.toString()))) {
                return true;
            }
            return false;
        } else if ((obj1 instanceof Integer || obj1 instanceof Long)) {
            if (is_null(obj2)) {
                return false;
            }
            if ((obj2 instanceof Boolean && (Boolean) obj2) || //
                    ((obj2 instanceof Integer || obj2 instanceof Long) && ((Number) obj2)
                            .intValue() == ((Number) obj1).intValue()) || //
                    (obj2 instanceof String && intval(obj2) == intval(obj1)) || //
                    ((obj2 instanceof Double || obj2 instanceof Float) && ((Number) obj2)
                            .floatValue() == ((Number) obj1).floatValue())) {
                return true;
            }
            return false;
        } else if ((obj1 instanceof Float) || (obj1 instanceof Double)) {
            if (is_null(obj2)) {
                return false;
            }
            if (doubleval(obj1) == doubleval(obj2)) {
                return true;
            }
            return false;
        } else if (obj1 instanceof Array) {
            if (is_null(obj2) || !(obj2 instanceof Array)) {
                return false;
            }
            Array<?> array1 = (Array<?>) obj1;
            Array<?> array2 = (Array<?>) obj2;
            if (array1.getMap().size() != array2.getMap().size()) {
                return false;
            }
            Iterator<?> it = array1.getMap().keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = array1.getMap().get(key).value;
                if (!array2.getMap().containsKey(key)
                        || !equal(array2.getMap().get(key).value, value)) {
                    return false;
                }
            }
            return true;
        }
        return strictEqual(obj1, obj2);
    }

    /**
     * Identity (===) comparison with Ref unwrapped on either side. Arrays are compared by their
     * var_export_internal text, so keys, order and value types must all match: [1] exports as 0 =>
     * 1 and ["1"] as 0 => "1", so they are unequal. Otherwise both values must have the same
     * gettype and the same toString text, so 1 and "1" differ while Integer 1 and Long 1, both
     * "integer", are equal.
     */
    public static boolean strictEqual(Object obj1, Object obj2) {
        if (is_null(obj1) && is_null(obj2)) {
            return true;
        }
        if ((obj1 instanceof Ref<?>) || (obj2 instanceof Ref<?>)) {
            if ((obj1 instanceof Ref<?>) && (obj2 instanceof Ref<?>)) {
                return strictEqual(((Ref<?>) obj1).value, ((Ref<?>) obj2).value);
            } else if (obj1 instanceof Ref<?>) {
                return strictEqual(((Ref<?>) obj1).value, obj2);
            } else if (obj2 instanceof Ref<?>) {
                return strictEqual(obj1, ((Ref<?>) obj2).value);
            }
        }
        if (gettype(obj1).equals("array") && gettype(obj2).equals("array")) {
            StringBuilder w1 = createDefaultStrBuilder();
            StringBuilder w2 = createDefaultStrBuilder();
            String str1 = var_export_internal(w1, (Array<?>) obj1, true, 0, true);
            String str2 = var_export_internal(w2, (Array<?>) obj2, true, 0, true);
            return str1.equals(str2);
        }
        if (!is_null(obj1) && obj1 instanceof Boolean && (Boolean) obj1 == false) {
            if (is_null(obj2)
                    || (((obj2 instanceof Integer || obj2 instanceof Long) && intval(obj2) == -1) || ((obj2 instanceof Boolean) && !booleanval(obj2)))) {
                return true;
            }
            return false;
        }
        if (!is_null(obj2) && obj2 instanceof Boolean && (Boolean) obj2 == false) {
            if (is_null(obj1)
                    || (((obj1 instanceof Integer || obj1 instanceof Long) && intval(obj1) == -1) || ((obj1 instanceof Boolean) && !booleanval(obj1)))) {
                return true;
            }
            return false;
        }
        if (!is_null(obj1) && !is_null(obj2)) {
            if (gettype(obj1).equals(gettype(obj2)) && obj1.toString().equals(obj2.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Null-like values write nothing; everything else is written as strval text. The result is
     * always 1, as in PHP, and this method does not consult implicit_flush.
     */
    public static int print(PhpWebEnvironment phpWebEnv, Object var) {
        if (!is_null(var)) {
            try {
                OutputStream out = OutputControl.getCurrentOutputStream(phpWebEnv);
                out.write(strval(var).getBytes());
            } catch (IOException err) {
                LOG.warn(var, err);
            }
        }
        return 1;
    }

    /**
     * Copies every entry of srcArray into a new Array<Object> under the same key, passing along
     * the source's Ref holder for each value; a null source gives an empty Array.
     */
    public static Array castToObjectArray(Array srcArray) {
        Array<Object> retArray = new Array<Object>();
        if (srcArray != null) {
            for (Object crtEntry : srcArray.entrySet()) {
                @SuppressWarnings("unchecked")
                Map.Entry<Object, Ref> mapEntry = (Map.Entry<Object, Ref>) crtEntry;
                retArray.putValue(mapEntry.getKey(), mapEntry.getValue());
            }
            return retArray;
        } else {
            return retArray;
        }
    }

    /**
     * Same walk as castToObjectArray, but each stored value is the strval of the entry's Ref,
     * which strval unwraps to the held value's text.
     */
    public static Array<String> castToStringArray(Array srcArray) {
        Array<String> retArray = new Array<String>();
        if (srcArray != null) {
            for (Object crtEntry : srcArray.entrySet()) {
                @SuppressWarnings("unchecked")
                Map.Entry<Object, Ref> mapEntry = (Map.Entry<Object, Ref>) crtEntry;
                retArray.putValue(mapEntry.getKey(), strval(mapEntry.getValue()));
            }
            return retArray;
        } else {
            return retArray;
        }
    }

    /**
     * Same copy as castToObjectArray with only the declared element type changed; inner values are
     * not checked to be Arrays.
     */
    public static Array<Array<Object>> castToObjectNestedArray(Array<Object> srcArray) {
        Array<Array<Object>> retArray = new Array<Array<Object>>();
        if (srcArray != null) {
            for (Object crtEntry : srcArray.entrySet()) {
                @SuppressWarnings("unchecked")
                Map.Entry<Object, Ref> mapEntry = (Map.Entry<Object, Ref>) crtEntry;
                retArray.putValue(mapEntry.getKey(), mapEntry.getValue());
            }
            return retArray;
        } else {
            return retArray;
        }
    }

    /**
     * Resets every public field reported by getFields, including inherited and static ones,
     * through reflection. Primitive int, long, float and boolean fields are zeroed, other
     * primitive kinds such as char, short or byte are logged and left unchanged, Boolean fields
     * get FALSE, Ref and Array fields get fresh empty instances, and any other reference type gets
     * null. A final field makes the reflective set throw.
     */
    public static void resetFieldValues(Object instance) throws IllegalArgumentException,
            IllegalAccessException {
        Field[] fields = instance.getClass().getFields();
        for (Field crtField : fields) {
            Class<?> fieldType = crtField.getType();
            if (fieldType.isPrimitive()) {
                if (fieldType.getName().equals("int")) {
                    crtField.setInt(instance, 0);
                } else if (fieldType.getName().equals("long")) {
                    crtField.setLong(instance, 0);
                } else if (fieldType.getName().equals("float")) {
                    crtField.setFloat(instance, 0);
                } else if (fieldType.getName().equals("double")) {
                    crtField.setInt(instance, 0);
                } else if (fieldType.getName().equals("boolean")) {
                    crtField.setBoolean(instance, false);
                } else {
                    LOG.warn("Could not reset primitive field " + crtField.getName()
                            + " of type " + fieldType);
                }
            } else if (Number.class.isAssignableFrom(fieldType)) {
                crtField.set(instance, new Integer(0));
            } else if (Boolean.class.isAssignableFrom(fieldType)) {
                crtField.set(instance, Boolean.FALSE);
            } else if (Ref.class.isAssignableFrom(fieldType)) {
                crtField.set(instance, new Ref());
            } else if (Array.class.isAssignableFrom(fieldType)) {
                crtField.set(instance, new Array());
            } else {
                // should be 0 or false but this is NOT correct for arrays
                crtField.set(instance, null);
            }
        }
    }

    /**
     * Renders a value as PHP literal text: Arrays through var_export_internal with escaping on,
     * Strings double-quoted after Misc.getPhpString, and other scalars (including Character)
     * through plain toString. Null and every non-scalar, non-Array value throw a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public static String toString(Object obj) {
        if (obj instanceof Array) {
            return var_export_internal(createDefaultStrBuilder(), (Array<Object>) obj, true, 0, true);
        } else if (VarHandling.is_scalar(obj)) {
            if (obj instanceof String) {
                return "\"" + Misc.getPhpString(obj.toString()) + "\"";
            } else {
                return obj.toString();
            }
        } else {
            throw new RuntimeException("unsupported object type: " + obj);
        }

    }

    /**
     * Delegates to Callback.isCallable.
     */
    public static boolean is_callable(Callback callback) {
        return Callback.isCallable(callback);
    }

}
