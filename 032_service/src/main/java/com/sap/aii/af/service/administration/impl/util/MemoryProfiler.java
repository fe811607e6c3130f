package com.sap.aii.af.service.administration.impl.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Estimates how much heap memory an object uses together with every object it references: each
 * object is counted once with a header of 16 bytes, 8 bytes per reference, the size of its
 * primitive fields and array elements, rounded up to 8 bytes. Classes and static fields are not
 * counted.
 */
public class MemoryProfiler
{
	private static final int HEADER = 16;
	private static final int REFERENCE = 8;

	/**
	 * Identity-based, so equal but distinct objects are each counted. It is kept across calls: an
	 * object counted by an earlier sizeof on this instance is not counted again.
	 */
	private final Map<Object, Object> visited = new IdentityHashMap<Object, Object>();

	/** @return the estimated size in bytes of the object graph reachable from obj */
	public int sizeof(Object obj)
	{
		long size = 0;
		// An explicit stack instead of recursion, so long reference chains such as linked lists
		// cannot overflow the thread stack.
		Deque<Object> todo = new ArrayDeque<Object>();
		if (obj != null)
		{
			todo.push(obj);
		}
		while (!todo.isEmpty())
		{
			Object o = todo.pop();
			// Skips objects already counted, which also ends reference cycles. Class objects are
			// not counted or followed.
			if (visited.put(o, o) != null || o instanceof Class)
			{
				continue;
			}
			Class<?> c = o.getClass();
			long s = HEADER;
			if (c.isArray())
			{
				int n = Array.getLength(o);
				Class<?> t = c.getComponentType();
				// Multiplies in long to avoid int overflow: 300,000,000 long elements give
				// 2,400,000,000 bytes.
				s += (long) n * (t.isPrimitive() ? primitiveSize(t) : REFERENCE);
				if (!t.isPrimitive())
				{
					for (int i = 0; i < n; i++)
					{
						Object e = Array.get(o, i);
						if (e != null)
						{
							todo.push(e);
						}
					}
				}
			}
			else
			{
				// Walks up the superclasses, because getDeclaredFields leaves out inherited
				// fields.
				for (Class<?> k = c; k != null; k = k.getSuperclass())
				{
					for (Field f : k.getDeclaredFields())
					{
						if (Modifier.isStatic(f.getModifiers()))
						{
							continue;
						}
						Class<?> t = f.getType();
						s += t.isPrimitive() ? primitiveSize(t) : REFERENCE;
						// If the field cannot be made accessible, for example in a closed module,
						// only its reference is counted and its target is not followed.
						if (!t.isPrimitive() && f.trySetAccessible())
						{
							try
							{
								Object v = f.get(o);
								if (v != null)
								{
									todo.push(v);
								}
							}
							catch (IllegalAccessException e)
							{
								// not readable: only the reference is counted
							}
						}
					}
				}
			}
			// Rounds each object up to a multiple of 8: a size of 21 becomes 24.
			size += (s + 7) / 8 * 8;
		}
		// Totals above Integer.MAX_VALUE are clamped, not wrapped to a negative number.
		return (int) Math.min(size, Integer.MAX_VALUE);
	}

	private static int primitiveSize(Class<?> t)
	{
		if (t == long.class || t == double.class)
		{
			return 8;
		}
		if (t == int.class || t == float.class)
		{
			return 4;
		}
		if (t == short.class || t == char.class)
		{
			return 2;
		}
		// boolean and byte fall through to 1 byte.
		return 1;
	}
}
