// Stand-in for the GPU (a device, not rebuilt): a GL10 that accepts every call Renderer and
// BitmapTexture make, draws nothing, and hands out distinct non-zero texture names.
package gles;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Calls other than glGenTextures answer false, 0, 0f or null, so a query such as glGetString or
 * glIsTexture never reports what a real GL driver would.
 */
public final class GL10StandIn implements InvocationHandler
{
	private int nextTextureName = 1;

	public static GL10 create ()
	{
		return (GL10) Proxy.newProxyInstance (GL10.class.getClassLoader (), new Class<?>[] { GL10.class }, new GL10StandIn ());
	}

	@Override
	public synchronized Object invoke (Object proxy, Method method, Object[] args)
	{
		switch (method.getName ())
		{
			case "glGenTextures":
				int count = (Integer) args[0];
				if (args[1] instanceof int[])
				{
					int[] names = (int[]) args[1];
					int offset = (Integer) args[2];
					for (int i = 0; i < count; i++)
					{
						names[offset + i] = nextTextureName++;
					}
				}
				else
				{
					IntBuffer names = (IntBuffer) args[1];
					for (int i = 0; i < count; i++)
					{
						names.put (names.position () + i, nextTextureName++);
					}
				}
				return null;
			case "hashCode":
				return System.identityHashCode (proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return "GL10StandIn";
			default:
				Class<?> type = method.getReturnType ();
				if (type == boolean.class)
				{
					return false;
				}
				if (type == int.class)
				{
					return 0;
				}
				if (type == float.class)
				{
					return 0f;
				}
				return null;
		}
	}
}
