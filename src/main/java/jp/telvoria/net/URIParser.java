/*
 * Splits a URL string into scheme, host, port, path, query and fragment strings in one
 * left-to-right pass. parse walks the characters and hands each to the handler for the current
 * Mode. Handlers collect text in sb, store it into a component field when a delimiter ends it, and
 * switch Mode. Components are stored undecoded and unchecked, and components never reached keep
 * their previous value.
 */
package jp.telvoria.net;

import java.net.URISyntaxException;

class URIParser
{
	private enum Mode
	{
		NONE,
		SCHEME_END,
		HOST_START,
		PORT_START,
		PATH_START,
		QUERY_START,
		FRAGMENT_START,
		END
	}

	private String scheme;
	private String host;
	private String port;
	private String path;
	private String query;
	private String fragment;

	private String url;
	private StringBuilder sb;
	private int size = 0;
	private int index = 0;
	private Mode mode;
	/**
	 * Set for mailto; it keeps '#' inside the query instead of starting a fragment.
	 */
	private boolean force = false;

	public URIParser parse(String url) throws URISyntaxException
	{
		this.url = url;
		this.sb = new StringBuilder();
		this.size = url.length();
		this.index = 0;
		this.mode = Mode.NONE;

		while(index < size)
		{
			if(mode == Mode.END)
			{
				return this;
			}

			char c = url.charAt(index);
			if(mode == Mode.NONE)
			{
				onMode_none(c);
			} else if(mode == Mode.SCHEME_END)
			{
				onMode_schemeEnd(c);
			} else if(mode == Mode.HOST_START)
			{
				onMode_hostStart(c);
			} else if(mode == Mode.PORT_START)
			{
				onMode_portStart(c);
			} else if(mode == Mode.PATH_START)
			{
				onMode_pathStart(c);
			} else if(mode == Mode.QUERY_START)
			{
				onMode_queryStart(c);
			} else if(mode == Mode.FRAGMENT_START)
			{
				onMode_fragmentStart(c);
			}
			// Handlers that look one character ahead advance index themselves, so this increment
			// then moves past that character.
			index++;
		}

		// Text still buffered at the end belongs to the component being read. In NONE or
		// SCHEME_END that is the path, so "index.html" on its own becomes a path.
		if(sb.length() > 0)
		{
			switch(mode)
			{
				case NONE:
				case SCHEME_END:
				case PATH_START:
					path = sb.toString();
					break;
				case HOST_START:
					host = sb.toString();
					break;
				case PORT_START:
					port = sb.toString();
					break;
				case QUERY_START:
					query = sb.toString();
					break;
				case FRAGMENT_START:
					fragment = sb.toString();
					break;
				case END:
					break;
				default:
					throw new RuntimeException("想定外の mode: " + mode);
			}
		}
		return this;
	}

	private void onMode_none(char c)
	{
		// A ':' before any '/', '?' or '#' ends the scheme, so "a:b" yields scheme "a" and path
		// "b".
		if(c == ':')
		{
			scheme = sb.toString().toLowerCase();
			sb = new StringBuilder();
			mode = Mode.SCHEME_END;
			// javascript: takes the whole remainder as the path and stops parsing.
			if("javascript".equals(scheme))
			{
				path = url.substring(index+1);
				mode = Mode.END;
			}
			if("mailto".equals(scheme))
			{
				force = true;
			}
		} else if(c == '/')
		{
			// Looks one character ahead: "//" starts the host, while anything else begins a
			// relative path that keeps both characters.
			index++;
			// A trailing '/' ends the parse with the '/' appended to the path, so "abc/" gives
			// path "abc/".
			if(index == size)
			{
				sb.append(c);
				path = sb.toString();
				mode = Mode.END;
			}
			else
			{
				char d = url.charAt(index);
				if(d == '/')
				{
					mode = Mode.HOST_START;
				}
				else
				{
					sb.append(c);
					sb.append(d);
					mode = Mode.PATH_START;
				}
			}
		} else if(c == '/')
		{
			sb.append(c);
			mode = Mode.PATH_START;
		} else if(c == '?')
		{
			if(sb.length() != 0)
			{
				path = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.QUERY_START;
		} else if(c == '#')
		{
			if(sb.length() != 0)
			{
				path = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.FRAGMENT_START;
		} else
		{
			sb.append(c);
		}
	}

	private void onMode_schemeEnd(char c)
	{
        // The buffer was emptied when the scheme was stored, so text here means the mode switch
        // went wrong.
        if (sb.length() != 0)
        {
            throw new RuntimeException("sb に値が格納されている: sb=" + sb);
        }
		if(c == '/')
		{
			index++;
			if(index == size)
			{
				// A lone '/' right after the scheme, as in "x:/", becomes the path "/".
				path = "/";
				mode = Mode.END;
				return;
			}
			char d = url.charAt(index);
			if(d == '/')
			{
				mode = Mode.HOST_START;
			}
			else
			{
				sb.append(c);
				sb.append(d);
				mode = Mode.PATH_START;
			}
		} else if(c == '?')
		{
			mode = Mode.QUERY_START;
		} else if(c == '#')
		{
			mode = Mode.FRAGMENT_START;
		} else
		{
			sb.append(c);
			mode = Mode.PATH_START;
		}
	}

	private void onMode_hostStart(char c)
	{
		// The first ':' ends the host and starts the port, which runs up to the next '/', '?' or
		// '#'.
		if(c == ':')
		{
			host = sb.toString();
			sb = new StringBuilder();
			mode = Mode.PORT_START;
		} else if(c == '/')
		{
			if(sb.length() != 0)
			{
				host = sb.toString();
				sb = new StringBuilder();
			}
			// The '/' that ends the host is kept as the first character of the path.
			sb.append(c);
			mode = Mode.PATH_START;
		} else if(c == '?')
		{
			if(sb.length() != 0)
			{
				host = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.QUERY_START;
		} else if(c == '#')
		{
			if(sb.length() != 0)
			{
				host = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.FRAGMENT_START;
		} else
		{
			sb.append(c);
		}
	}

	private void onMode_portStart(char c)
	{
		if(c == '/')
		{
			if(sb.length() != 0)
			{
				port = sb.toString();
				sb = new StringBuilder();
			}
			sb.append(c);
			mode = Mode.PATH_START;
		} else if(c == '?')
		{
			if(sb.length() != 0)
			{
				port = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.QUERY_START;
		} else if(c == '#')
		{
			if(sb.length() != 0)
			{
				port = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.FRAGMENT_START;
		} else
		{
			// Port text is kept as a string without any digit check.
			sb.append(c);
		}
	}

	/**
	 * Inside the path, ':' and '/' are ordinary characters; only '?' and '#' end it.
	 */
	private void onMode_pathStart(char c)
	{
		if(c == '?')
		{
			if(sb.length() != 0)
			{
				path = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.QUERY_START;
		} else if(c == '#')
		{
			if(sb.length() != 0)
			{
				path = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.FRAGMENT_START;
		} else
		{
			sb.append(c);
		}
	}

	private void onMode_queryStart(char c)
	{
		// With force set (mailto), '#' stays in the query and no fragment is read.
		if(c == '#' && !this.force)
		{
			if(sb.length() != 0)
			{
				query = sb.toString();
				sb = new StringBuilder();
			}
			mode = Mode.FRAGMENT_START;
		} else
		{
			sb.append(c);
		}
	}

	private void onMode_fragmentStart(char c)
	{
		// Everything after the first '#' is fragment, including any further '#'.
		sb.append(c);
	}

	public String getScheme()
	{
		return scheme;
	}

	public void setScheme(String scheme)
	{
		this.scheme = scheme;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getPort()
	{
		return port;
	}

	public void setPort(String port)
	{
		this.port = port;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getQuery()
	{
		return query;
	}

	public void setQuery(String query)
	{
		this.query = query;
	}

	public String getFragment()
	{
		return fragment;
	}

	public void setFragment(String fragment)
	{
		this.fragment = fragment;
	}

}
