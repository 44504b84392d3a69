/*
 * Holds a URL query as an ordered list, with an optional base URL before the '?'. parseQueryString
 * splits input into name=value pairs (QueryEntry) and bare tokens kept as raw Strings, so both
 * kinds share one list and each method checks every element's type. The encoding field ties
 * parsing and output together: non-null means values are decoded on parse and encoded again by
 * toString, null means both pass through as they are. Names are neither decoded nor encoded.
 */
package jp.telvoria.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.telvoria.contrib.TomcatRequestUtil;
import jp.telvoria.util.StringUtils;
import jp.telvoria.util.VarEntry;

public class QueryList implements Iterable<Object>
{
    private String     baseURL;
    /**
     * Holds QueryEntry objects for pairs and Strings for tokens without '='; insertion order is
     * the output order.
     */
    private List<Object> list = new ArrayList<Object>();
    private String          encoding;

    public QueryList()
    {
       this.encoding = "UTF-8";
    }



    public QueryList(String queryString)
    {
        this.encoding = "UTF-8";
        this.parseQueryString(queryString);
    }



    public QueryList(String queryString, String enc)
    {
       this.encoding = enc;
       this.parseQueryString(queryString);
    }



    /**
     * false sets encoding to null, so values are not decoded on parse and not encoded in toString.
     */
    public QueryList(String queryString, boolean convertEncoding)
    {
        if (convertEncoding)
        {
            this.encoding = "UTF-8";
        }
        else
        {
            this.encoding = null;
        }
        this.parseQueryString(queryString);
    }



    /**
     * Appends to the current list rather than replacing it; empty input changes nothing. With a
     * '?', baseURL takes the text before it. Without a '?' but with ":/", the whole input is taken
     * as a base URL with no query. Anything else is read as query text only. E.g. "/a?x=1&flag"
     * gives baseURL "/a", the pair x=1 and the raw token "flag".
     */
    public void parseQueryString(String queryString)
    {
        if (StringUtils.isEmpty(queryString))
        {
            return;
        }

        int index = queryString.indexOf('?');
        if (index != -1)
        {
            this.baseURL     = queryString.substring(0, index);
            queryString = queryString.substring(index + 1);
        }
        else 
        {
            index = queryString.indexOf(":/");
            if (index != -1)
            {
                this.baseURL = queryString;
                return;
            }
        }

        String[] data = StringUtils.split(queryString, '&');
            
        int len = data.length;
        for (int  i = 0; i < len; i++)
        {
          String s = data[i];
            QueryList.QueryEntry entry = this.parseEntry(s);

                // Pieces without '=' are kept as raw Strings so toString writes them back
                // unchanged.
                if (entry != null)
                {
                    list.add(entry);
                }
                else
                {
                    list.add(s);
                }
        }
    }



    /**
     * Splits at the first '=', so "a=b=c" gives name "a" and value "b=c"; returns null when there
     * is no '='. Only the value goes through URLDecode.
     */
    private QueryEntry parseEntry(String s)
    {
        int index = s.indexOf('=');
        if (index == -1)
        {
            return null;
        }

        String name  = s.substring(0, index);
        String value = s.substring(index + 1);

        if( encoding == null) 
          return new QueryEntry(name,value);
        else
            return new QueryEntry(name, TomcatRequestUtil.URLDecode(value, encoding, true));
    }

  public void add(String name, String value)
  {
      list.add(new QueryEntry(name, value));
  }



  public void addFirst(String name, String value)
  {
      list.add(0, new QueryEntry(name, value));
  }



  /**
   * Updates the first pair with this name in place and keeps its position. If a bare token equal
   * to the name comes first, that token is removed and the pair is appended at the end; with no
   * match the pair is also appended.
   */
  public void set(String name, String value)
  {
      Iterator<Object> e = list.iterator();
      while(e.hasNext())
      {
          Object obj = e.next();
          if(obj instanceof QueryEntry)
          {
              QueryEntry entry = (QueryEntry)obj;
              if(entry.getKey().equals(name))
              {
                  entry.setValue(value);
                  return;
              }
          }
          else
          {
              if(obj.equals(name))
              {

                  e.remove();
                  break;
              }
          }
      }
      this.add(name, value);
  }



  /**
   * remove drops only the first match, so later entries with the same name stay in the list.
   */
  public void setFirst(String name, String value)
  {
      this.remove(name);
      this.addFirst(name, value);
  }

  /**
   * Removes only the first pair or bare token whose text equals name.
   */
  public void remove(String name)
  {
      Iterator<Object> e = list.iterator();
      while(e.hasNext())
      {
          Object obj = e.next();
          if(obj instanceof QueryEntry)
          {
              QueryEntry entry = (QueryEntry)obj;
              if(entry.getKey().equals(name))
              {
                  e.remove();
                  return;
              }
          }
          else
          {
              if(obj.equals(name))
              {

                  e.remove();
                  return;
              }
          }
      }
  }

  
  public String getBaseURL()
  {
      return this.baseURL;
  }

      
  
  public void setBaseURL(String baseURL)
  {
      this.baseURL = baseURL;
  }


  
  /**
   * Writes '?' only before the first element and only when baseURL is set, and '&' between
   * elements. Pair values are URLEncoder-encoded when encoding is set; a null value gives "name=".
   * Raw tokens are written unchanged. E.g. baseURL "/a" with pair q="a b" under UTF-8 gives
   * "/a?q=a+b".
   */
  public String toString()
  {
      StringBuilder sb = new StringBuilder();
      if ( baseURL != null)
        sb.append(baseURL);
      int len = this.list.size();
      for (int i = 0; i < len; i++)
      {
          if (i == 0)
          {
              if (baseURL != null) sb.append('?');
          }
          else
          {
              sb.append('&');
          }
          Object obj = list.get(i);
          if (obj instanceof QueryEntry)
          {
              QueryEntry entry = (QueryEntry)obj;
              try 
              {

                  sb.append(entry.getKey()).
                  append('=');
                  String value = entry.getValue();
                  if(value != null)
                      if( encoding == null )
                          sb.append(value);
                      else
                          sb.append(URLEncoder.encode(value,encoding));
              }
              catch( UnsupportedEncodingException e )
              {
                  // An unknown charset name surfaces here as an unchecked exception.
                  throw new RuntimeException(e);
              }
          }
          else
          {
              sb.append(obj);
          }
      }
      return sb.toString();
  }



  public Iterator<Object> iterator()
  {
      return list.iterator();
  }

  /**
   * A null name returns the first raw token instead of a pair value. Otherwise it returns the
   * value of the first pair whose name matches, or null.
   */
  public String get(String name)
  {
	  if (name == null)
	  {
		  for (Object obj : list)
		  {
			  if (obj instanceof String)
			  {
				  return obj.toString();
			  }
		  }
	  }

	  for (Object obj : list)
	  {
		  if (obj instanceof QueryEntry)
		  {
			  QueryEntry entry = (QueryEntry)obj;
			  if (entry.getKey().equals(name))
			  {
				  return entry.getValue();
			  }
		  }
	}
	return null;
  }

  public void clear() { list.clear(); }

  /**
   * Groups pair values by name in list order, so "a=1&b=2&a=3" gives a -> [1, 3] and b -> [2]. Raw
   * tokens are left out, and the HashMap keeps no key order.
   */
  public Map<String, String[]> toParameterMap()
  {
      Map<String, List<String>> parameters = new HashMap<>();

      int len = this.list.size();
      for (int i = 0; i < len; i++)
      {
          Object obj = this.list.get(i);
          if (obj instanceof QueryEntry)
          {
              QueryEntry entry = (QueryEntry)obj;
              String key   = entry.getKey();
              String value = entry.getValue();

              List<String> vallist = parameters.get(key);
              if( vallist == null )
			  {
				  vallist = new ArrayList<String>();
				  parameters.put(key, vallist);
			  }
              vallist.add(value);
          }
      }
      Map<String, String[]> result = new HashMap<>() ;
      for( String key: parameters.keySet()) 
      {
          List<String> values = parameters.get(key);
          String[] sarray = values.toArray(new String[0]);
          result.put(key, sarray);
               
      }
      return result;
  }  

  /**
   * Its toString always encodes the value as UTF-8, whatever encoding the owning list uses.
   */
  public static final class QueryEntry extends VarEntry<String,String>
  {
      public QueryEntry(String key, String value )
      {
          super(key,value);
      }
      public String toString()
      {
          try
          {
              StringBuilder sb = new StringBuilder();
              sb.append(this.getKey()).append('=');
              sb.append(URLEncoder.encode(this.getValue(), "UTF-8"));
              return sb.toString();
          } catch (UnsupportedEncodingException e)
          {
              throw new RuntimeException(e);
          }
      }
  }
}
