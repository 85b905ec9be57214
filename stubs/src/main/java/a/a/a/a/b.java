// Stand-in for the bzip2 input stream a.a.a.a.b: hands on to Ant's CBZip2InputStream (stream after the "BZ" magic).
package a.a.a.a;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.bzip2.CBZip2InputStream;

public class b extends CBZip2InputStream {

	public b(InputStream in) throws IOException {
		super(in);
	}
}
