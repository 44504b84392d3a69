/*
 * Reads and writes named properties of arbitrary objects by reflection; a dotted name such as
 * "a.b.c" is walked one segment at a time through get0. Each access first asks the resolver table,
 * so any Map uses plain get/put. Otherwise it builds an accessor once per class and name and
 * stores it in one of two LruMap caches. Setters are cached per value class too, because the
 * chosen conversion depends on the value's runtime type. Getters try GetSetProxy, then a getter
 * method, then a public field, and a failed lookup is cached as a sentinel.
 */
package jp.telvoria.bean;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.telvoria.cache.lru.LruMap;
import jp.telvoria.util.StringUtils;

public class BeanFactory {

	/**
	 * Holds one getter per (class, name), including NOT_FOUND_GETTER for names that failed to
	 * resolve, so repeated misses skip reflection.
	 */
	private final LruMap<Key, BeanGetter> getterCache;

	/**
	 * Keys here also carry the value class, since the same property may need a different
	 * conversion for a String than for an Integer.
	 */
	private final LruMap<Key, BeanSetter> setterCache;

	/**
	 * Looked up by the exact parameter or field type, and only after plain assignment is ruled
	 * out.
	 */
	private final Map<Type, TypeConverter> typeConverters = new HashMap<>();

	/**
	 * LinkedHashMap keeps insertion order, which getResolver relies on: the first registered
	 * resolver whose target class fits wins.
	 */
	private final Map<Class<?>, BeanResolver> resolvers = new LinkedHashMap<>();

	public BeanFactory() {
		this(256);
	}

	public BeanFactory(int cacheSize) {
		getterCache = new LruMap<>(cacheSize);
		setterCache = new LruMap<>(cacheSize);

		// Only these five primitives get converters, so other target types go through a valueOf
		// lookup instead.
		typeConverters.put(boolean.class, BooleanTypeConverter.INSTANCE);
		typeConverters.put(char.class, CharTypeConverter.INSTANCE);
		typeConverters.put(int.class, IntTypeConverter.INSTANCE);
		typeConverters.put(double.class, DoubleTypeConverter.INSTANCE);
		typeConverters.put(long.class, LongTypeConverter.INSTANCE);

		// Registered first, so every Map bean is served by get/put before any later resolver is
		// consulted.
		addResolver(MapBeanResolver.INSTANCE);
	}

	private static final BeanFactory INSTANCE = new BeanFactory();

	public static BeanFactory get() {
		return INSTANCE;
	}

	/**
	 * Resolves every segment but the last with get0, then sets the last segment on the object
	 * reached; for "a.b.c", get0 reads "a", then "b" on that result, then sets "c". A null
	 * intermediate fails at getClass with NullPointerException.
	 */
	public void set(Object bean, String name, Object value) {
		String[] piece = StringUtils.split(name, '.');
		if (piece.length > 1) {
			int len = piece.length - 1;
			for (int i = 0; i < len; i++) {
				String name0 = piece[i];
				bean = get0(bean, name0);
			}
			name = piece[len];
		}

		Class c = bean.getClass();
		// Resolver beans return before the cache, so Map beans never add entries to setterCache.
		BeanResolver resolver = getResolver(c);
		if (resolver != null) {
			resolver.set(bean, name, value);
			return;
		}

		// setter は値の型に合わせて選ぶので、値の型ごとにキャッシュする
		Key key = new Key(c, name, value == null ? null : value.getClass());
		BeanSetter r = setterCache.get(key);
		if (r == null) {
			r = createSetter(bean, name, value);
			setterCache.put(key, r);
		}
		r.set(bean, value);
	}

	@SuppressWarnings("unchecked")
	private BeanSetter createSetter(Object bean, String name, Object value) {
		Class c = bean.getClass();
		// A GetSetProxy bean receives every name and value unchanged; otherwise a setter method is
		// preferred and a public field is the fallback.
		if (InnerUtils.hasInterface(c, GetSetProxy.class)) {
			return new BeanSetter() {
				@Override
				public void set(Object bean, Object value) {
					((GetSetProxy) bean).set(name, value);
				}

				@Override
				public Class getType() {
					return Object.class;
				}
			};
		}

		List<Method> findSetterMethods = InnerUtils.findSetterMethods(c, name);
		if (findSetterMethods.size() > 0) {
			return createSetterByMethod(name, value, findSetterMethods);
		} else {
			return createSetterByField(name, value, c);
		}
	}

	/**
	 * Candidates are tried in list order, and the first one that matches a rule wins, so the order
	 * from findSetterMethods decides ties. For a null value, the first method with a non-primitive
	 * parameter is used, because null cannot be passed to a primitive.
	 */
	private BeanSetter createSetterByMethod(String name, Object value, List<Method> findSetterMethods) {
		if (value == null) {
			for (Method m : findSetterMethods) {
				Class type = m.getParameterTypes()[0];
				if (type.isPrimitive()) {
					continue;
				}
				return createSetterProxy(m);
			}
			throw new RuntimeException("処理方法が見つからない: property=" + name + ", value = null");
		}

		Class valueClass = value.getClass();
		// Per candidate the rules run as: direct assignment, primitive converter, array
		// conversion, enum conversion, then valueOf on the parameter type; only a missing valueOf
		// moves on to the next candidate.
		for (Method m : findSetterMethods) {
			Class type = m.getParameterTypes()[0];

			if (type.isAssignableFrom(valueClass)) {
				return createSetterProxy(m);
			}

			// For example, the String "42" to an int setter goes through IntTypeConverter and is
			// passed as 42. A NumberFormatException from parsing is an IllegalArgumentException,
			// so it is wrapped in BeanAccessException.
			TypeConverter typeConverter = typeConverters.get(type);
			if (typeConverter != null) {
				return new BeanSetter() {

					@Override
					public void set(Object bean, Object value) {
						try {
							Object converted = typeConverter.convert(value);
							m.invoke(bean, converted);

						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
							throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value),
							        e);
						}
					}

					@Override
					public Class getType() {
						return type;
					}
				};
			}

			// A null result means no valueOf fit the array elements; the later valueOf lookup on
			// an array type then fails, and the next candidate is tried.
			if (type.isArray()) {
				BeanSetter setter = createArraySetterByMethod(value, m, type);
				if (setter != null) {
					return setter;
				}
			}

			// An Integer or all-digit String is read as an ordinal: for an enum {A, B, C}, "1"
			// sets B. Out-of-range numbers and other strings go through valueOf by name, while
			// null or "" set null.
			if (type.isEnum()) {
				Method method;
				try {
					method = type.getDeclaredMethod("valueOf", new Class[] { String.class });
				} catch (NoSuchMethodException | SecurityException e) {
					throw new BeanAccessException("type=" + type + ", valueClass=" + valueClass, e);
				}

				return new BeanSetter() {
					@Override
					public void set(Object bean, Object value) {
						try {
							Object converted;

							int index = -1;
							if (value instanceof Integer) {
								index = (int) value;

							} else if (value instanceof String) {
								String s = (String) value;
								if (s != null && s.length() > 0 && StringUtils.isDigit(s)) {
									index = Integer.valueOf(value.toString());
								}
							}

							Object[] enumConstants = type.getEnumConstants();
							if (index >= 0 && index < enumConstants.length) {
								converted = type.getEnumConstants()[index];

							} else {
								converted = value == null || "".equals(value) ? null : method.invoke(null, value);
							}
							m.invoke(bean, converted);

						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
							throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value),
							        e);
						}
					}

					@Override
					public Class getType() {
						return type;
					}
				};
			}

			// getDeclaredMethod matches the exact parameter type, so a valueOf taking the value's
			// own class must exist. BigDecimal, for example, has no valueOf(String), so a String
			// value skips to the next candidate.
			try {
				Method method;
				if (type == boolean.class) {
					method = Boolean.class.getDeclaredMethod("valueOf", new Class[] { valueClass });

				} else if (type == char.class) {
					method = Character.class.getDeclaredMethod("valueOf", new Class[] { valueClass });

				} else if (type == int.class) {
					method = Integer.class.getDeclaredMethod("valueOf", new Class[] { valueClass });

				} else if (type == long.class) {
					method = Long.class.getDeclaredMethod("valueOf", new Class[] { valueClass });

				} else if (type == double.class) {
					method = Double.class.getDeclaredMethod("valueOf", new Class[] { valueClass });

				} else {
					method = type.getDeclaredMethod("valueOf", new Class[] { valueClass });
				}

				return new BeanSetter() {
					@Override
					public void set(Object bean, Object value) {
						try {
							// An empty string clears the property to null instead of being handed
							// to valueOf.
							if (value instanceof String) {
								String sValue = (String) value;
								if ("".equals(sValue)) {
									value = null;
								}
							}
							Object converted = value == null ? null : method.invoke(null, value);
							m.invoke(bean, converted);

						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
							throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value),
							        e);
						}
					}

					@Override
					public Class getType() {
						return type;
					}
				};

			} catch (NoSuchMethodException e) {
			}
		}

		// Reached only when no candidate converted the value: a property whose type implements
		// GetSetProxy gets the value forwarded to the object it currently holds, with a null name.
		for (Method m : findSetterMethods) {
			Class type = m.getParameterTypes()[0];

			if (InnerUtils.hasInterface(type, GetSetProxy.class)) {
				return new BeanSetter() {

					@Override
					public void set(Object bean, Object value) {
						Object obj = get(bean, name);
						((GetSetProxy) obj).set(null, value);
					}

					@Override
					public Class getType() {
						return type;
					}
				};
			}
		}

		throw new RuntimeException("処理方法が見つからない: property=" + name + " in " + valueClass);
	}

	/**
	 * Passes the value unchanged, so this is used only when the parameter type already accepts it
	 * or the value is null.
	 */
	private BeanSetter createSetterProxy(Method m) {
		Class type = m.getParameterTypes()[0];
		return new BeanSetter() {
			@Override
			public void set(Object bean, Object value) {
				try {
					m.invoke(bean, value);

				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value), e);
				}
			}

			@Override
			public Class getType() {
				return type;
			}
		};
	}

	@SuppressWarnings("unchecked")
	private BeanSetter createArraySetterByMethod(Object value, Method m, Class type) {
		Class componentType = type.getComponentType();

		if (componentType.isEnum()) {
			return new BeanSetter() {
				private Method method;

				@Override
				public void set(Object bean, Object value) {

					try {
						// Wrapping null in a one-element argument array makes the setter receive a
						// null array.
						if (value == null || "".equals(value)) {
							m.invoke(bean, new Object[1]);
							return;
						}

						Object[] values;
						// A single non-array value becomes a one-element array, so "A" is set as
						// {A}.
						if (value.getClass().isArray()) {
							values = (Object[]) value;
						} else {
							values = new Object[] { value };
						}

						int size = values.length;
						Object[] converts = (Object[]) Array.newInstance(componentType, size);
						int i = 0;
						for (Object value0 : values) {

							// Elements already of the enum type are copied. Integers and digit
							// strings are ordinals, and anything else is resolved by name through
							// valueOf.
							if (value0 != null && value0.getClass() == componentType) {
								converts[i++] = value0;

							} else {
								int index = -1;
								if (value0 instanceof Integer) {
									index = (int) value0;

								} else if (value0 instanceof String) {
									String s = (String) value0;
									if (s != null && s.length() > 0 && StringUtils.isDigit(s)) {
										index = Integer.valueOf(value0.toString());
									}
								}

								Object[] enumConstants = componentType.getEnumConstants();
								if (index >= 0 && index < enumConstants.length) {
									converts[i++] = enumConstants[index];

								} else {
									// The valueOf lookup is stored in this setter instance on
									// first need, keyed to the first element's class, and is
									// reused for every later call of the cached setter.
									if (method == null) {
										method = componentType.getDeclaredMethod("valueOf", new Class[] { values[0].getClass() });
									}
									converts[i++] = value0 == null ? null : method.invoke(null, value0);
								}
							}
						}
						// Wrapping converts in its own argument array passes it as the single
						// argument rather than spreading its elements as arguments.
						m.invoke(bean, new Object[] { converts });

					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
						throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value), e);
					}
				}

				@Override
				public Class getType() {
					return type;
				}
			};
		}

		try {
			Object[] values;
			if (value.getClass().isArray()) {
				values = (Object[]) value;
			} else {
				values = new Object[] { value };
			}
			// 空の配列や要素の型のままの値は valueOf で変換しない
			Method method = values.length == 0 || values[0].getClass() == componentType ? null
					: componentType.getDeclaredMethod("valueOf", new Class[] { values[0].getClass() });

			return new BeanSetter() {
				@Override
				public void set(Object bean, Object value) {
					try {
						Object[] values;
						if (value.getClass().isArray()) {
							values = (Object[]) value;
						} else {
							values = new Object[] { value };
						}

						int size = values.length;
						Object[] converts = (Object[]) Array.newInstance(componentType, size);
						int i = 0;
						for (Object value0 : values) {
							if (value0.getClass() == componentType) {
								converts[i++] = value0;
							} else {
								// Empty-string elements become null entries rather than being
								// passed to valueOf.
								if (value0 instanceof String) {
									String sValue = (String) value0;
									if ("".equals(sValue)) {
										value0 = null;
									}
								}
								converts[i++] = value0 == null ? null : method.invoke(null, value0);
							}
						}
						m.invoke(bean, new Object[] { converts });

					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value), e);
					}
				}

				@Override
				public Class getType() {
					return type;
				}
			};
		} catch (NoSuchMethodException e) {
			// valueOf で変換できない場合は null を返し、呼び出し側で他の方法を試す
		}
		return null;
	}

	/**
	 * getField finds public fields, including inherited ones. Rules run as: direct assignment,
	 * primitive converter, then valueOf taking the value's class.
	 */
	private BeanSetter createSetterByField(String name, Object value, Class c) {
		Field field;
		try {
			field = c.getField(name);

		} catch (NoSuchFieldException e) {
			throw new BeanAccessException("クラス " + c + "にフィールド " + name + " または setter が見つからない");
		}
		if ((field.getModifiers() & Modifier.PUBLIC) == 0) {
			throw new BeanAccessException("クラス " + c + " のフィールド " + name + " は public でない");
		}

		Class valueClass = value == null ? null : value.getClass();
		Class type = field.getType();
		// A null value is assignable to any reference field. A null for an int, long, double, char
		// or boolean field goes to the converter and stores 0, '\0' or false.
		if (value == null ? !type.isPrimitive() : type.isAssignableFrom(valueClass)) {
			return new BeanSetter() {
				@Override
				public void set(Object bean, Object value) {
					try {
						field.set(bean, value);

					} catch (IllegalArgumentException | IllegalAccessException e) {
						throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value), e);
					}
				}

				@Override
				public Class getType() {
					return type;
				}
			};
		}

		TypeConverter typeConverter = typeConverters.get(type);
		if (typeConverter != null) {
			return new BeanSetter() {

				@Override
				public void set(Object bean, Object value) {
					// Unlike the method path, conversion runs outside the try, so a parse failure
					// escapes as NumberFormatException rather than BeanAccessException.
					Object converted = typeConverter.convert(value);
					try {
						field.set(bean, converted);

					} catch (IllegalArgumentException | IllegalAccessException e) {
						throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value), e);
					}
				}

				@Override
				public Class getType() {
					return type;
				}
			};
		}

		try {
			Method method = type.getDeclaredMethod("valueOf", new Class[] { valueClass });
			return new BeanSetter() {
				@Override
				public void set(Object bean, Object value) {
					try {
						Object converted = method.invoke(null, value);
						field.set(bean, converted);

					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						throw new BeanAccessException("beanClass=" + getClassName(bean) + ", value=" + getClassName(value), e);
					}
				}

				@Override
				public Class getType() {
					return type;
				}
			};
		} catch (NoSuchMethodException e) {
		}

		throw new BeanAccessException("クラス " + c + " のフィールド " + field + " への set 方法を決定できない");
	}

	/**
	 * getType reports the parameter or field type chosen at creation, or Object for GetSetProxy
	 * beans.
	 */
	public interface BeanSetter<E> {

		/**
		 * プロパティにセットする
		 * 
		 * @param bean
		 * @param value
		 * @throws BeanAccessException
		 */
		void set(E bean, Object value) throws BeanAccessException;

		/**
		 * このプロパティ（フィールド）の型を取得する
		 * 
		 * @return
		 */
		Class getType();
	}

	/**
	 * Unlike get, this neither splits dotted names nor consults resolvers, and it returns null
	 * instead of throwing when nothing is found.
	 */
	public BeanGetter getGetter(Object bean, String name) {
		Class c = bean.getClass();

		Key key = new Key(c, name);
		BeanGetter getter = getterCache.get(key);
		if (getter == NOT_FOUND_GETTER) {
			return null;
		}
		if (getter != null) {
			return getter;
		}

		// Any failure is remembered as NOT_FOUND_GETTER, so the next call for the same class and
		// name returns null straight from the cache.
		try {
			getter = createGetter(c, name);

		} catch (Exception e) {
			getterCache.put(key, NOT_FOUND_GETTER);
			return null;
		}
		getterCache.put(key, getter);

		return getter;
	}

	@SuppressWarnings("unchecked")
	public <E> E get(Object bean, String name) {
		String[] piece = StringUtils.split(name, '.');
		if (piece.length > 1) {
			int len = piece.length - 1;
			for (int i = 0; i < len; i++) {
				String name0 = piece[i];
				bean = get0(bean, name0);
			}
			name = piece[len];
		}
		return (E) get0(bean, name);
	}

	/**
	 * Resolvers come first, so a Map bean yields Map.get and null for a missing key. A first
	 * lookup that fails caches the sentinel and rethrows the original exception; later calls throw
	 * BeanAccessException naming the class and property.
	 */
	private Object get0(Object bean, String name) {
		Class c = bean.getClass();

		BeanResolver resolver = getResolver(c);
		if (resolver != null) {
			return resolver.get(bean, name);
		}

		Key key = new Key(c, name);
		BeanGetter getter = getterCache.get(key);
		if (getter == null) {
			try {
				getter = createGetter(c, name);

			} catch (Exception e) {
				getterCache.put(key, NOT_FOUND_GETTER);
				throw e;
			}
			getterCache.put(key, getter);
		}
		if (getter == NOT_FOUND_GETTER) {
			throw new BeanAccessException("メソッドが見つかりません: class=" + c + ", name=" + name);
		}
		return getter.get(bean);
	}

	/**
	 * Compared only by identity as a cache marker; callers check for it before calling get.
	 */
	private static final BeanGetter NOT_FOUND_GETTER = new BeanGetter() {
		@Override
		public Object get(Object bean) {
			throw new RuntimeException("これは呼ばれてはいけない");
		}
	};

	/**
	 * getter メソッドを探し、見つからなければ public フィールドから値を取得する BeanGetter を生成する。
	 * 
	 * @param c
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private BeanGetter createGetter(Class c, String name) {

		// Proxy classes take precedence over getter methods and fields, and every name is
		// forwarded to the proxy's own get.
		if (InnerUtils.hasInterface(c, GetSetProxy.class)) {
			return new BeanGetter<GetSetProxy>() {
				@Override
				public Object get(GetSetProxy bean) {
					return bean.get(name);
				}
			};
		}

		Method m = InnerUtils.findGetterMethod(c, name);
		if (m != null) {
			// Implementing GetReturnType lets getReturnType report the declared type without
			// reading a value.
			class GetterByMethod implements BeanGetter, GetReturnType {
				@Override
				public Object get(Object bean) {
					try {
						return m.invoke(bean);

					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						throw new BeanAccessException("beanClass=" + (bean == null ? null : bean.getClass().getName()), e);
					}
				}

				@Override
				public Class getReturnType() {
					return m.getReturnType();
				}
			}
			return new GetterByMethod();
		}

		Field field;
		try {
			field = c.getField(name);

		} catch (NoSuchFieldException e) {
			throw new BeanAccessException("クラス " + c + "にフィールド " + name + " または getter が見つからない");
		}
		if ((field.getModifiers() & Modifier.PUBLIC) == 0) {
			throw new BeanAccessException("クラス " + c + " のフィールド " + name + " は public でない");
		}

		class GetterByField implements BeanGetter, GetReturnType {
			@Override
			public Object get(Object bean) {
				try {
					return field.get(bean);

				} catch (IllegalArgumentException | IllegalAccessException e) {
					throw new BeanAccessException("beanClass=" + (bean == null ? null : bean.getClass().getName()), e);
				}
			}

			@Override
			public Class getReturnType() {
				return field.getType();
			}
		}
		return new GetterByField();
	}

	private static interface GetReturnType {
		Class getReturnType();
	}

	/**
	 * Uses get0 directly, so unlike getChar or getInt a dotted name is not split into a path; a
	 * null value reads as false.
	 */
	public boolean getBoolean(Object bean, String name) {
		Object value = get0(bean, name);
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		throw new RuntimeException(name + "の getter の戻り値が boolean でない");
	}

	/**
	 * Only an exact Byte is accepted; an Integer 1 throws rather than narrowing. null reads as 0.
	 */
	public byte getByte(Object bean, String name) throws Exception {
		Object value = get0(bean, name);
		if (value == null) {
			return 0;
		}
		if (value instanceof Byte) {
			return (Byte) value;
		}
		throw new RuntimeException(name + "の getter の戻り値が byte でない");
	}

	public char getChar(Object bean, String name) {
		Object value = get(bean, name);
		if (value == null) {
			return (char) 0;
		}
		if (value instanceof Character) {
			return (Character) value;
		}
		throw new RuntimeException(name + "の getter の戻り値が char でない");
	}

	/**
	 * Only an exact Double is accepted; an Integer 3 throws rather than widening to 3.0.
	 */
	public double getDouble(Object bean, String name) {
		Object value = get(bean, name);
		if (value == null) {
			return 0;
		}
		if (value instanceof Double) {
			return (Double) value;
		}
		throw new RuntimeException(name + "の getter の戻り値が double でない");
	}

	public int getInt(Object bean, String name) {
		Object value = get(bean, name);
		if (value == null) {
			return 0;
		}
		if (value instanceof Integer) {
			return (Integer) value;
		}
		throw new RuntimeException(name + "の getter の戻り値が int でない");
	}

	public long getLong(Object bean, String name) {
		Object value = get(bean, name);
		if (value == null) {
			return 0;
		}
		if (value instanceof Long) {
			return (Long) value;
		}
		throw new RuntimeException(name + "の getter の戻り値が long でない");
	}

	public String getString(Object bean, String name) {
		Object value = get(bean, name);
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			return (String) value;
		}
		throw new RuntimeException(name + "の getter の戻り値が String でない");
	}

	/**
	 * Exceptions from createGetter propagate here without caching the sentinel. A cached sentinel
	 * or a proxy getter does not implement GetReturnType, so proxies report the runtime class of
	 * the current value, and null when that value is null.
	 */
	public Class getReturnType(Object bean, String name) {
		String[] piece = StringUtils.split(name, '.');
		if (piece.length > 1) {
			int len = piece.length - 1;
			for (int i = 0; i < len; i++) {
				String name0 = piece[i];
				bean = get0(bean, name0);
			}
			name = piece[len];
		}

		Class c = bean.getClass();

		Key key = new Key(c, name);
		BeanGetter getter = getterCache.get(key);
		if (getter == null) {
			getter = createGetter(c, name);
			getterCache.put(key, getter);
		}

		if (getter instanceof GetReturnType) {
			return ((GetReturnType) getter).getReturnType();
		}

		if (bean instanceof GetSetProxy) {
			Object obj = ((GetSetProxy) bean).get(name);
			if (obj != null) {
				return obj.getClass();
			}
		}

		return null;
	}

	private static final class Key {

		private final Class c;

		private final String name;

		/** 値の型(setter 用、getter では null) */
		private final Class valueClass;

		private final int hashCode;

		public Key(Class c, String name) {
			this(c, name, null);
		}

		public Key(Class c, String name, Class valueClass) {
			this.c = c;
			this.name = name;
			this.valueClass = valueClass;
			// valueClass is left out of the hash, so setter keys differing only by value class
			// share a hash and are told apart by equals.
			this.hashCode = (c.hashCode() << 4) + name.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			// Compares classes by identity, and valueClass is null for every getter key.
			Key key2 = (Key) obj;
			if (c != key2.c) {
				return false;
			}
			if (!name.equals(key2.name)) {
				return false;
			}
			if (valueClass != key2.valueClass) {
				return false;
			}

			return true;
		}

		@Override
		public int hashCode() {
			return hashCode;
		}
	}

	public interface BeanGetter<E> {
		Object get(E bean) throws BeanAccessException;
	}

	/**
	 * Each converter maps null and "" to the primitive's zero value. Any other value is parsed
	 * from toString, so a Long 7 becomes the int 7, while a Double 1.5 fails to parse as an int.
	 */
	private static final class BooleanTypeConverter implements TypeConverter {
		public static final BooleanTypeConverter INSTANCE = new BooleanTypeConverter();

		@Override
		public Object convert(Object value) {
			if (value == null) {
				return false;
			}
			if (value instanceof Boolean) {
				return value;
			}
			String s = value.toString();
			if ("".equals(s)) {
				return false;
			}
			// Boolean.valueOf yields true only for "true" in any letter case; "yes" or "1" become
			// false.
			return Boolean.valueOf(s);
		}
	}

	private static final class CharTypeConverter implements TypeConverter {
		public static final CharTypeConverter INSTANCE = new CharTypeConverter();

		@Override
		public Object convert(Object value) {
			if (value == null) {
				return (char) 0;
			}
			if (value instanceof Character) {
				return value;
			}
			String s = value.toString();
			if ("".equals(s)) {
				return (char) 0;
			}
			// Only the first character is kept, so "abc" stores 'a'.
			char c = s.charAt(0);
			return c;
		}
	}

	private static final class DoubleTypeConverter implements TypeConverter {
		public static final DoubleTypeConverter INSTANCE = new DoubleTypeConverter();

		@Override
		public Object convert(Object value) {
			if (value == null) {
				return 0d;
			}
			if (value instanceof Double) {
				return value;
			}
			String s = value.toString();
			if ("".equals(s)) {
				return 0d;
			}
			return Double.valueOf(s);
		}
	}

	private static final class IntTypeConverter implements TypeConverter {
		public static final IntTypeConverter INSTANCE = new IntTypeConverter();

		@Override
		public Object convert(Object value) {
			if (value == null) {
				return 0;
			}
			if (value instanceof Integer) {
				return value;
			}
			String s = value.toString();
			if ("".equals(s)) {
				return 0;
			}
			return Integer.valueOf(s);
		}

	}

	private static final class LongTypeConverter implements TypeConverter {
		public static final LongTypeConverter INSTANCE = new LongTypeConverter();

		@Override
		public Object convert(Object value) {
			if (value == null) {
				return 0L;
			}
			if (value instanceof Long) {
				return value;
			}
			String s = value.toString();
			if ("".equals(s)) {
				return 0l;
			}
			return Long.valueOf(s);
		}
	}

	private static String getClassName(Object bean) {
		return (bean == null ? null : bean.getClass().getName());
	}

	/**
	 * A missing key reads as null, so a dotted path through a Map yields null at that step.
	 */
	private static final class MapBeanResolver extends BeanResolver<Map> {
		public MapBeanResolver() {
			super(Map.class);
		}

		public static final MapBeanResolver INSTANCE = new MapBeanResolver();

		@Override
		public Object get(Map bean, String name) {
			return bean.get(name);
		}

		@Override
		public void set(Map bean, String name, Object value) {
			bean.put(name, value);
		}
	}

	/**
	 * A second resolver with the same target class replaces the first but keeps the first one's
	 * scan position.
	 */
	public void addResolver(BeanResolver resolver) {
		resolvers.put(resolver.getTargetClass(), resolver);
	}

	/**
	 * Scans in registration order and returns the first resolver whose target class is assignable
	 * from c. Because the Map resolver is registered in the constructor, a resolver added later
	 * for a Map subtype is never reached for such beans.
	 */
	public BeanResolver getResolver(Class c) {
		for (BeanResolver resolver : resolvers.values()) {
			if (resolver.getTargetClass().isAssignableFrom(c)) {
				return resolver;
			}
		}
		return null;
	}
}
