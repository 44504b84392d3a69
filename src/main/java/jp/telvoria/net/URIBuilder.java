/*
 * Holds a URI as six separate string parts that are filled from a URL string through URIParser,
 * from a servlet request, or by chained setters, and are joined back into text by build. update
 * resolves an href against the current parts and replaces only what that href supplies. clone and
 * getParent copy the parts into a new instance, and getParent then trims its path.
 */
package jp.telvoria.net;

import java.io.Serializable;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import jp.telvoria.io.PathUtils;

public class URIBuilder implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String scheme;
	private String host;
	private String port;
	private String path;
	private String query;
	private String fragment;

	public URIBuilder() throws URISyntaxException
	{
	}

	public URIBuilder(String url) throws URISyntaxException
	{
		URIParser parser = new URIParser();
		parser.parse(url);

		scheme = parser.getScheme();
		host = parser.getHost();
		port = parser.getPort();
		path = parser.getPath();
		fragment = parser.getFragment();
		query = parser.getQuery();
	}

	public URIBuilder(HttpServletRequest request)
	{
		scheme = request.getScheme();
		host = request.getServerName();
		// A port of 0, or the default port for the scheme, is left unset, so build writes no
		// ":443" or ":80". For example, http on port 8080 stores "8080".
		int port = request.getServerPort();
		if("https".equals(scheme))
		{
			if(port != 0 && port != 443)
			{
				this.port = String.valueOf(port);
			}
		}
		else
		{
			if(port != 0 && port != 80)
			{
				this.port = String.valueOf(port);
			}
		}
		path = request.getRequestURI();
		// Anything after a '#' in the request URI is moved into fragment.
		int index = path.indexOf('#');
		if(index != -1)
		{
			fragment = path.substring(index+1);
			path = path.substring(0,index);
		}
		query = request.getQueryString();
	}

	private URIBuilder(URIBuilder builder)
	{
		this.scheme = builder.getScheme();
		this.host = builder.getHost();
		this.port = builder.getPort();
		this.path = builder.getPath();
		this.query = builder.getQuery();
		this.fragment = builder.getFragment();
	}

	public URIBuilder clone()
	{
		return new URIBuilder(this);
	}

	public URIBuilder update(String href) throws URISyntaxException
	{
		URIBuilder builder = new URIBuilder(href);

		// An href with a scheme replaces scheme, host, port and path. An href with only a path is
		// resolved against the current path, with an empty current path treated as "/". An href
		// with neither part inherits the current query when it has none. Query and fragment are
		// then taken from the href in every case, so an href without '#' clears the old fragment.
		if (builder.getScheme() != null)
		{
			scheme = builder.getScheme();
			host = builder.getHost();
			port = builder.getPort();
			path = builder.getPath();
		} else if (builder.getPath() != null)
		{
			if ("".equals(path))
			{
				path = "/";
			}
			path = PathUtils.resolve(path, builder.getPath());
		} else if (builder.getQuery() == null)
		{
			builder.query = query;
		}
		query = builder.getQuery();
		fragment = builder.fragment;
		return this;
	}

	public String build()
	{
		StringBuilder sb = new StringBuilder();
		// Host and port are written only when a scheme is set, so a builder without one yields a
		// reference such as "/a/b?x=1".
		if(scheme != null)
		{
			sb.append(scheme);
			sb.append("://");
			sb.append(host);
			if(port != null)
			{
				sb.append(':').append(port);
			}
		}
		if(path != null)
		{
            sb.append(path);
		}
		if(query != null)
		{
            sb.append('?').append(query);
		}
		if(fragment != null)
		{
            sb.append('#').append(fragment);
		}
		return sb.toString();
	}

	public String toString()
	{
		return build();
	}

	public URIBuilder setFilename(String filename)
	{
		String newPath = path == null ? "/" : path;
		// The last path segment is dropped, so "/a/b.html" with "c.txt" becomes "/a/c.txt". A null
		// filename leaves only "/a/".
		if(!newPath.endsWith("/"))
		{
			int index = newPath.lastIndexOf('/');
			newPath = path.substring(0,index+1);
		}
		if(filename != null)
		{
			newPath += filename;
		}
		path = newPath;

		return this;
	}

	public String getFilename()
	{
		if(path == null || path.endsWith("/"))
		{
			return null;
		}
		int index = path.lastIndexOf('/');
		String filename = path.substring(index+1);
		return filename;
	}

	public URIBuilder getParent()
	{
		URIBuilder builder = new URIBuilder(this);
		String path = builder.getPath();
		
		if(path != null && path.length() >= 2)
		{
			int index;
			// The search skips a trailing slash, so both "/a/b/" and "/a/b" become "/a/". Paths
			// shorter than two characters are kept unchanged.
			if(path.endsWith("/"))
			{
				index = path.lastIndexOf('/',path.length()-2);
			}
			else
			{
				index = path.lastIndexOf('/');
			}
			String newPath = path.substring(0,index+1);
			builder.setPath(newPath);
		}
		return builder;
	}

	public String getScheme()
	{
		return scheme;
	}

	public URIBuilder setScheme(String scheme)
	{
		this.scheme = scheme;
		return this;
	}

	public String getHost()
	{
		return host;
	}

	public URIBuilder setHost(String host)
	{
		this.host = host;
		return this;
	}

	public String getPort()
	{
		return port;
	}

	public URIBuilder setPort(String port)
	{
		this.port = port;
		return this;
	}

	public String getPath()
	{
		return path;
	}

	public URIBuilder setPath(String path)
	{
		this.path = path;
		return this;
	}

	public String getQuery()
	{
		return query;
	}

	public URIBuilder setQuery(String query)
	{
		this.query = query;
		return this;
	}

	public String getFragment()
	{
		return fragment;
	}

	public URIBuilder setFragment(String fragment)
	{
		this.fragment = fragment;
		return this;
	}
}
