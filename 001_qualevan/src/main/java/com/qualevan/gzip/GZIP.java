/*
 * Compresses and decompresses strings as zlib, raw deflate or gzip data, and offers file-handle
 * functions that only delegate to GZUtils, which keeps open files per request. Strings carry their
 * bytes as chars and are converted with Misc.getAsByteArray and Misc.getStringFromBytes. gzencode
 * builds its gzip output from the gzcompress result by cutting off the zlib framing, so both share
 * one deflate path. Failures are logged and returned as an empty string or STRING_FALSE, not
 * thrown.
 */
package com.qualevan.gzip;

import com.qualevan.Misc;
import com.qualevan.PhpCommonConstants;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.string.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.log4j.Logger;

public class GZIP
	implements PhpCommonConstants
{
	protected static final Logger LOG =
		Logger.getLogger( GZIP.class.getName() );
	protected static final String CVS_IDENT =
		"$Id: GZIP.java,v 1.5 2008-10-10 19:39:13 jdoe Exp $";

	/**
	 * Modes for gzencode: FORCE_GZIP emits a gzip member, FORCE_DEFLATE returns the zlib-framed
	 * gzcompress result unchanged.
	 */
	public static final int FORCE_GZIP = 1;
	public static final int FORCE_DEFLATE = 2;

	public static String gzcompress( String string )
	{
		return gzcompress( string, 6 );
	}

	/**
	 * Produces zlib-framed data: two header bytes, raw deflate output, then the Adler-32 of the
	 * input. A level the Deflater rejects (outside -1..9) throws inside the try, so the result is
	 * an empty string, as for null or empty input.
	 */
	public static String gzcompress( String string, int level )
	{
		if ( string == null || string.length() == 0 )
		{
			return "";
		}

		byte	buffer		[] = new byte[ 2048 ];
		byte	destBuffer	[] = new byte[ 2048 ];
		ByteArrayOutputStream	out = null;

		/*
		 * deflate the string into an in-memory stream, behind a zlib header
		 *	and followed by the Adler-32 checksum
		 */
		try
		{
			// nowrap=true makes the Deflater emit bare deflate data, which is why the header and
			// checksum are written by hand.
			Deflater deflater = new Deflater( level, true );
			Adler32 crc = new Adler32();
			boolean isFinished = false;

			out = new ByteArrayOutputStream( 2048 );

			buffer[ 0 ] = 0x78;
			// The second header byte follows the level: 1 or less (including -1) gives 0x01, 2 to
			// 5 gives 0x5e, exactly 6 gives 0x9c, 7 and up gives 0xda; the default level 6 starts
			// the output with 0x78 0x9c.
			if ( level <= 1 )
			{
				buffer[ 1 ] = 0x01;
			}
			else if ( level < 6 )
			{
				buffer[ 1 ] = 0x5e;
			}
			else if ( level == 6 )
			{
				buffer[ 1 ] = (byte) 0x9c;
			}
			else
			{
				buffer[ 1 ] = (byte) 0xda;
			}

			out.write( buffer, 0, 2 );
			int currentOffset = 0;

			while ( !isFinished )
			{
				while ( ! isFinished
					&& deflater.needsInput()
				)
				{
					// The size requested is the previous chunk's length; an empty chunk ends the
					// input and calls finish.
					buffer = Misc.getAsByteArray( string, currentOffset, buffer.length );

					int len = buffer.length;
					currentOffset += len;

					if ( len > 0L )
					{
						// The checksum covers exactly the uncompressed bytes handed to the
						// deflater.
						crc.update( buffer );
						deflater.setInput( buffer );
					}
					else
					{
						isFinished = true;
						deflater.finish();
					}
				}

				int len;
				// deflate returns 0 when it needs more input or, after finish, when the stream is
				// complete.
				while ( (len = deflater.deflate( destBuffer )) > 0 )
				{
					// write what the deflater produced
					out.write( destBuffer, 0, len );
				}
			}

			// The checksum is appended most significant byte first: 0x11223344 becomes 11 22 33
			// 44.
			long	value = crc.getValue();

			/*
			 * now we can write the checksum to the output stream
			 */

			out.write( (byte) (value >> 24) );
			out.write( (byte) (value >> 16) );
			out.write( (byte) (value >>  8) );
			out.write( (byte) (value >>  0) );

			// now return the resulted byte array
			final byte	result[] = out.toByteArray();
			return Misc.getStringFromBytes( result );
		}
		catch( Exception ex )
		{
			LOG.warn( string + " " + level, ex );
			return "";
		}
		finally
		{
			try
			{
				if ( out != null )
				{
					out.close();
				}
			}
			catch ( IOException e )
			{
				/*nothing*/
			}
		}
	}

	public static int gzopen( PhpWebEnvironment phpWebEnv, String path, String mode )
	{
		return gzopen( phpWebEnv, path, mode, false );
	}

	static public int gzopen( PhpWebEnvironment phpWebEnv, String path, String mode, boolean useIncludePath )
	{
		return GZUtils.open( phpWebEnv, path, mode, useIncludePath );
	}

	public static String gzgets( PhpWebEnvironment phpWebEnv, final int handler, final int length )
	{
		return GZUtils.gets( phpWebEnv, handler, length );
	}

	public static boolean gzeof( PhpWebEnvironment phpWebEnv, final int handler )
	{
		return GZUtils.eof( phpWebEnv, handler );
	}

	public static boolean gzclose( PhpWebEnvironment phpWebEnv, final int handler )
	{
		return GZUtils.close( phpWebEnv, handler );
	}

	public static void closeAll( PhpWebEnvironment phpWebEnv )
	{
		GZUtils.closeAll( phpWebEnv );
	}

	public static String gzencode( String string )
	{
		return gzencode( string, 6, FORCE_GZIP );
	}

	public static String gzencode( String string, int level )
	{
		return gzencode( string, level, FORCE_GZIP );
	}

	/**
	 * Unless the mode is FORCE_DEFLATE, builds one gzip member: a 10-byte header, then the deflate
	 * body cut from the gzcompress output, then the Strings.crc32 value for FORCE_GZIP, then the
	 * input length in chars; both trailer values go least significant byte first.
	 */
	public static String gzencode( String string, int level, int encodingMode )
	{
		if ( encodingMode == FORCE_DEFLATE )
		{
			return gzcompress( string, level );
		}

		int		crc = Strings.crc32( string );
		int		size = string.length();
		String	contents = gzcompress( string, level );
		byte	b[] = new byte[8 + contents.length() + 8];

		try
		{
			// Offset 2 skips the zlib header, and length minus 6 also drops the 4-byte Adler-32
			// trailer; an empty gzcompress result makes these bounds invalid, write throws, and
			// the catch returns an empty string.
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// the gzip header: magic, deflate, no flags, no time, unix
			out.write( new byte[] { 0x1f, (byte) 0x8b, 0x08, 0, 0, 0, 0, 0, 0, 0x03 } );

			// write the source string in compressed format, without the zlib header and checksum
			out.write( Misc.getAsByteArray( contents ), 2, contents.length() - 0x06 );

			// write the crc and the length
			if ( encodingMode == FORCE_GZIP )
			{
				out.write( (byte) (crc) );
				out.write( (byte) (crc >> 8) );
				out.write( (byte) (crc >> 16) );
				out.write( (byte) (crc >> 24) );
			}

			// Example: a 5-char input ends with 05 00 00 00.
			out.write( (byte) (size) );
			out.write( (byte) (size >> 8) );
			out.write( (byte) (size >> 16) );
			out.write( (byte) (size >> 24) );

			return Misc.getStringFromBytes( out.toByteArray() );
		}
		catch( Exception ex )
		{
			LOG.warn( string + " " + level, ex );
			return "";
		}
	}

	public static String gzinflate( String string )
	{
		return gzinflate( string, Integer.MAX_VALUE );
	}

	/**
	 * Inflates raw deflate data in 2048-byte input chunks; the nowrap Inflater accepts no zlib or
	 * gzip framing. Null or empty input, a non-positive limit, corrupt data, or output longer than
	 * length chars all give STRING_FALSE. If the input runs out before the stream ends, whatever
	 * was inflated so far is returned.
	 */
	public static String gzinflate( String string, int length )
	{
		if ( string == null
			|| string.equals( "" )
		)
		{
			return STRING_FALSE;
		}

		if ( length <= 0 )
		{
			return STRING_FALSE;
		}

		try
		{
			boolean isFinished = false;
			StringBuilder	sb = new StringBuilder();
			Inflater	inflater = new Inflater( true );
			byte		content[] = Misc.getAsByteArray( string );
			InputStream	data = new ByteArrayInputStream( content );
			byte		buffer[] = new byte[0x800];
			byte		outBuffer[] = new byte[0x800];

			while ( !isFinished && !inflater.finished() )
			{
				if ( ! isFinished
					&& inflater.needsInput()
				)
				{
					int len = data.read( buffer, 0, buffer.length );
					if ( len > 0 )
					{
						inflater.setInput( buffer, 0, len );
					}
					else
					{
						isFinished = true;
					}
				}

				int len;
				while ( (len = inflater.inflate( outBuffer, 0, outBuffer.length )) > 0 )
				{
					// append only the bytes inflated in this pass
					sb.append( Misc.getStringFromBytes( outBuffer, len ) );
				}

				// Checked after each pass and exactly length chars is allowed: with length 10, 12
				// inflated chars give STRING_FALSE.
				if ( sb.length() > length )
				{
					LOG.warn( "maximum length overflow: " + length );
					return STRING_FALSE;
				}
			}

			inflater.end();

			return sb.toString();
		}
		catch( Exception ex )
		{
			LOG.warn( string + " " + length, ex );
		}

		return STRING_FALSE;
	}

	public static String gzread( PhpWebEnvironment phpWebEnv, final int handler, final int length )
	{
		return GZUtils.read( phpWebEnv, handler, length );
	}

	/**
	 * Writes the string to the handle with no length limit, the same as the three-argument
	 * gzwrite.
	 */
	public static int gzgets( PhpWebEnvironment phpWebEnv, final int handler, final String string )
	{
		return gzwrite( phpWebEnv, handler, string, Integer.MAX_VALUE );
	}

	public static int gzwrite( PhpWebEnvironment phpWebEnv, final int handler, final String string )
	{
		return gzwrite( phpWebEnv, handler, string, Integer.MAX_VALUE );
	}

	public static int gzwrite( PhpWebEnvironment phpWebEnv, final int handler, final String string, final int length )
	{
		return GZUtils.write( phpWebEnv, handler, string, length );
	}

	public static String gzdeflate( String string )
	{
		return gzdeflate( string, 8 );
	}

	/**
	 * Raw deflate of the whole input through one setInput and finish. A negative level, including
	 * the Deflater default -1, gives an empty string, and so does a level above 9, which fails in
	 * the Deflater.
	 */
	public static String gzdeflate( String string, int level )
	{
		if ( string == null
			|| string.equals( "" )
		)
		{
			return "";
		}

		if ( level < 0 )
		{
			return "";
		}

		try
		{
			boolean isFinished = false;
			StringBuilder	sb = new StringBuilder();
			Deflater	deflater = new Deflater( level, true );
			byte		content[] = Misc.getAsByteArray( string );
			deflater.setInput( content );
			deflater.finish();

			// collect the whole compressed stream, which may be longer than the input
			ByteArrayOutputStream	output = new ByteArrayOutputStream();
			byte	chunk[] = new byte[ 0x800 ];
			while ( !deflater.finished() )
			{
				int compressedDataLength = deflater.deflate( chunk );
				output.write( chunk, 0, compressedDataLength );
			}

			deflater.end();

			return Misc.getStringFromBytes( output.toByteArray() );
		}
		catch( Exception ex )
		{
			LOG.warn( string + " " + level, ex );
		}

		return "";
	}
}
